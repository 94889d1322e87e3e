/*
 * Lets a tester view and override the app's server URLs and three debug toggles, all kept through
 * CommonDebugUtil. onCreate runs initView first, which binds the widgets and attaches the switch
 * and save listeners, and then initData, which fills the switches and text fields from stored
 * values. Each text field is filled by a private getter. The getter returns the stored override,
 * or, when that is null or empty, what getResByKey gives for a CommonUrl resource key. Switch
 * changes are stored the moment they happen, while text fields are stored only when the save
 * button runs saveData.
 */
package com.briverix.readingtea.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.debug.commonUtil.CommonDebugUtil;
import com.briverix.readingtea.config.CommonUrl;

/**
 * Holds no state of its own beyond widget references; every value shown or changed lives in
 * CommonDebugUtil.
 */
public class UrlSettingDebugActivity extends Activity {
    /**
     * The study group is one toggle plus four URL fields. Each field has a matching getter and
     * setter pair in CommonDebugUtil.
     */
    private Switch debugStudySwitch;
    private EditText debugStudyBaseEdit;
    private EditText debugStudyPracticeEdit;
    private EditText debugStudyFileEdit;
    private EditText debugStudyImgEdit;

    /**
     * The ice group is a toggle and three URL fields. The picture field declared after it is saved
     * under its own setter, not as part of the ice group.
     */
    private Switch debugIceSwitch;
    private EditText debugIceBaseEdit;
    private EditText debugIceBase2Edit;
    private EditText debugIceCheckEdit;
    private EditText debugPictureBaseEdit;

    /**
     * The blog and news fields have no toggle of their own; they are only read in initData and
     * written in saveData.
     */
    private EditText debugBlogBaseEdit;
    private EditText debugBlogUploadEdit;
    private EditText debugNewsEdit;

    private Button debugSaveBtn;

    private Switch debugWebviewSwitch;
    private EditText debugWebviewEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_setting_debug);
        initView();
        initData();
    }

    /**
     * These listeners are attached before initData calls setChecked. When a stored flag is true,
     * that programmatic setChecked fires the listener and writes the same true back. When it is
     * false, the switch is already unchecked, so nothing fires.
     */
    private void initView() {
        debugStudySwitch = (Switch) findViewById(R.id.debug_study_switch);
        debugStudySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonDebugUtil.setDebugStudyOpen(isChecked, getApplicationContext());
            }
        });
        debugStudyBaseEdit = (EditText) findViewById(R.id.debug_study_base_edit);
        debugStudyFileEdit = (EditText) findViewById(R.id.debug_study_file_edit);
        debugStudyImgEdit = (EditText) findViewById(R.id.debug_study_img_edit);
        debugStudyPracticeEdit = (EditText) findViewById(R.id.debug_study_practice_edit);
        debugIceSwitch = (Switch) findViewById(R.id.debug_ice_switch);
        debugIceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonDebugUtil.setDebugIceOpen(isChecked, getApplicationContext());
            }
        });
        debugIceBaseEdit = (EditText) findViewById(R.id.debug_ice_base_edit);
        debugIceBase2Edit = (EditText) findViewById(R.id.debug_ice_base2_edit);
        debugIceCheckEdit = (EditText) findViewById(R.id.debug_ice_check_edit);
        debugBlogBaseEdit = (EditText) findViewById(R.id.debug_blog_base_edit);
        debugPictureBaseEdit = (EditText) findViewById(R.id.debug_picture_base_edit);

        debugWebviewSwitch = (Switch) findViewById(R.id.debug_webview_switch);
        debugWebviewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonDebugUtil.setDebugWebviewOpen(isChecked, getApplicationContext());
            }
        });
        debugWebviewEdit = (EditText) findViewById(R.id.debug_webview_edit);

        debugBlogUploadEdit = (EditText) findViewById(R.id.debug_blog_upload_edit);
        debugNewsEdit = (EditText) findViewById(R.id.debug_news_edit);


        // Every field is written in one pass and the toast is then shown without any check. No URL
        // is validated, so any text, including an empty field, is stored as typed.
        debugSaveBtn = (Button) findViewById(R.id.debug_save_btn);
        debugSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
                showToast("保存成功");
            }
        });
    }

    /**
     * This must run after initView, because every widget it fills is bound there.
     */
    private void initData() {
        boolean isStudyDebugOpen = CommonDebugUtil.getStudyDebugOpen(getApplicationContext());
        debugStudySwitch.setChecked(isStudyDebugOpen);

        boolean isIceDebugOpen = CommonDebugUtil.getIceDebugOpen(getApplicationContext());
        debugIceSwitch.setChecked(isIceDebugOpen);

        boolean isWebviewDebugOpen = CommonDebugUtil.getWebviewDebugOpen(getApplicationContext());
        debugWebviewSwitch.setChecked(isWebviewDebugOpen);

        String studyBaseText = getStudyBaseUrl();
        debugStudyBaseEdit.setText(studyBaseText);

        String studyFileUrl = getStudyFileUrl();
        debugStudyFileEdit.setText(studyFileUrl);

        String studyImgUrl = getStudyImgUrl();
        debugStudyImgEdit.setText(studyImgUrl);

        String studyPracticeUrl = getStudyImgUrl();
        debugStudyPracticeEdit.setText(studyPracticeUrl);

        studyPracticeUrl = getStudyPracticeUrl();
        debugStudyPracticeEdit.setText(studyPracticeUrl);

        String iceBaseUrl = getIceBaseUrl();
        debugIceBaseEdit.setText(iceBaseUrl);

        String iceBaseUrl2 = getIceBaseUrl2();
        debugIceBase2Edit.setText(iceBaseUrl2);

        String iceCheckUrl = getIceCheckUrl();
        debugIceCheckEdit.setText(iceCheckUrl);

        String webviewUrl = getWebviewUrl();
        debugWebviewEdit.setText(webviewUrl);

        String blogBaseUrl = getBlogBaseUrl();
        debugBlogBaseEdit.setText(blogBaseUrl);
        String blogUploadImg = getBlogUploadUrl();
        debugBlogUploadEdit.setText(blogUploadImg);

        String newsUrl = getNewsUrl();
        debugNewsEdit.setText(newsUrl);

        String pictureUrl = getPictureUrl();
        debugPictureBaseEdit.setText(pictureUrl);
    }

    /**
     * getText() returns an Editable, and appending an empty string turns it into a String. A
     * cleared field is stored as an empty string, which the getters treat as unset. For example,
     * clearing the news field and saving makes the next initData show the NewsBaseUrl resource
     * value again rather than a blank field.
     */
    private void saveData() {
        CommonDebugUtil.setDebugStudyBaseUrl(getApplicationContext(), debugStudyBaseEdit.getText() + "");
        CommonDebugUtil.setDebugStudyFileUrl(getApplicationContext(), debugStudyFileEdit.getText() + "");
        CommonDebugUtil.setDebugStudyImgUrl(getApplicationContext(), debugStudyImgEdit.getText() + "");
        CommonDebugUtil.setDebugStudyPracticeUrl(getApplicationContext(), debugStudyPracticeEdit.getText() + "");
        CommonDebugUtil.setDebugIceBaseUrl(getApplicationContext(), debugIceBaseEdit.getText() + "");
        CommonDebugUtil.setDebugIceBaseUrl2(getApplicationContext(), debugIceBase2Edit.getText() + "");
        CommonDebugUtil.setDebugCheckUrl(getApplicationContext(), debugIceCheckEdit.getText() + "");
        CommonDebugUtil.setDebugWebviewUrl(getApplicationContext(), debugWebviewEdit.getText() + "");
        CommonDebugUtil.setDebugBlogUrl(getApplicationContext(), debugBlogBaseEdit.getText() + "");
        CommonDebugUtil.setDebugBlogUploadUrl(getApplicationContext(), debugBlogUploadEdit.getText() + "");
        CommonDebugUtil.setDebugNewsUrl(getApplicationContext(), debugNewsEdit.getText() + "");
        CommonDebugUtil.setDebugPictureUrl(getApplicationContext(), debugPictureBaseEdit.getText() + "");
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every getter below follows this pattern. It reads the stored override first, where
     * TextUtils.isEmpty treats null and an empty string alike, and only then looks up the resource
     * by its CommonUrl key. A fallback value is only displayed, but pressing save then stores it
     * as an override, since saveData writes whatever each field holds.
     */
    private String getStudyBaseUrl() {
        String url = CommonDebugUtil.getDebugStudyBaseUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_StudyBaseUrl_Name);
        }
        return url;
    }

    private String getStudyPracticeUrl() {
        String url = CommonDebugUtil.getDebugStudyPracticeUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_StudyPracticeUrl_Name);
        }
        return url;
    }

    /**
     * Its result goes to debugStudyFileEdit and is written back through setDebugStudyFileUrl on
     * save.
     */
    private String getStudyFileUrl() {
        String url = CommonDebugUtil.getDebugStudyFileUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_StudyFileUrl_Name);
        }
        return url;
    }

    private String getStudyImgUrl() {
        String url = CommonDebugUtil.getDebugStudyImgUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_StudyImgUrl_Name);
        }
        return url;
    }

    /**
     * The stored override is read with getDebugIceBaseUrl, the same key that saveData writes from
     * debugIceBaseEdit.
     */
    private String getIceBaseUrl() {
        String url = CommonDebugUtil.getDebugIceBaseUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_IceBaseUrl_Name);
        }
        return url;
    }

    private String getWebviewUrl() {
        String url = CommonDebugUtil.getDebugWebviewUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_IceBaseUrl_Name);
        }
        return url;
    }

    /**
     * This pairs with setDebugIceBaseUrl2 in saveData, so the second ice field round-trips
     * separately from the first.
     */
    private String getIceBaseUrl2() {
        String url = CommonDebugUtil.getDebugIceBaseUrl2(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_IceBaseUrl2_Name);
        }
        return url;
    }

    private String getIceCheckUrl() {
        String url = CommonDebugUtil.getDebugCheckUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_StudyCheckUrl_Name);
        }
        return url;
    }

    /**
     * Fills debugPictureBaseEdit, which is bound among the ice widgets but saved through
     * setDebugPictureUrl.
     */
    private String getPictureUrl() {
        String url = CommonDebugUtil.getDebugPictureUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_PictureUrl_Name);
        }
        return url;
    }

    private String getBlogBaseUrl() {
        String url = CommonDebugUtil.getDebugBlogUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_BlogBaseUrl_Name);
        }
        return url;
    }

    /**
     * The upload field falls back to the upload-image resource name rather than the blog base one,
     * so the two blog fields can show different defaults.
     */
    private String getBlogUploadUrl() {
        String url = CommonDebugUtil.getDebugBlogUploadUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_BlogUploadImgUrl_Name);
        }
        return url;
    }

    /**
     * This is the last getter; initData uses its result for debugNewsEdit, and saveData stores
     * that field through setDebugNewsUrl.
     */
    private String getNewsUrl() {
        String url = CommonDebugUtil.getDebugNewsUrl(getApplicationContext());
        if (TextUtils.isEmpty(url)) {
            url = CommonDebugUtil.getResByKey(getApplicationContext(), CommonUrl.Resources_NewsBaseUrl_Name);
        }
        return url;
    }
}
