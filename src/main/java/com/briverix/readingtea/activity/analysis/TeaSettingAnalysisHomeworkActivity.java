/*
 * Lets a teacher set a problem-solving homework for chosen classes. onCreate reads the class names
 * and ids once from the saved login reply (content.classes, cname and cid) into three parallel
 * arrays. The picker dialog edits a copy of the ticks and commits it only on 确定, which also writes
 * the joined class names into classesTxt. submit checks that label and the two fields, then posts
 * teacherId, title, content and one cid per ticked class, with the submit button disabled until
 * the request ends.
 */
package com.briverix.readingtea.activity.analysis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.ReplyCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 布置解题分析作业: the teacher picks classes (from the login reply kept under shared_key_json),
 * writes a title and the problem, and sets the homework for every student of those classes.
 */
public class TeaSettingAnalysisHomeworkActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shows the picked class names joined by 、; submit treats an empty label as "no class picked".
     */
    private TextView classesTxt;
    private EditText titleEdit, contentEdit;
    private View submitBtn;
    /**
     * Parallel arrays: index i of classNames, classIds and checked is the same class. They start
     * empty so the dialog and submit still work when nothing could be read.
     */
    private String[] classNames = new String[0], classIds = new String[0];
    private boolean[] checked = new boolean[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_setting_analysis);
        classesTxt = (TextView) findViewById(R.id.analysis_set_classes);
        titleEdit = (EditText) findViewById(R.id.analysis_set_title);
        contentEdit = (EditText) findViewById(R.id.analysis_set_content);
        submitBtn = findViewById(R.id.analysis_set_submit);
        for (View v : new View[]{findViewById(R.id.analysis_set_back), classesTxt, submitBtn}) {
            v.setOnClickListener(this);
        }
        // If the saved reply is missing (the default "" is not a JSON object) or lacks
        // content.classes, the exception is only printed and the arrays stay empty, so the picker
        // lists no classes.
        try {
            JSONArray classes = new JSONObject(CommonUtil.getSharedPreferences(getApplicationContext())
                    .getString(getResources().getString(R.string.shared_key_json), "")).getJSONObject("content").getJSONArray("classes");
            classNames = new String[classes.length()];
            classIds = new String[classes.length()];
            checked = new boolean[classes.length()];
            for (int i = 0; i < classes.length(); i++) {
                classNames[i] = classes.getJSONObject(i).getString("cname");
                classIds[i] = classes.getJSONObject(i).getString("cid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analysis_set_back:
                finish();
                break;
            case R.id.analysis_set_classes:
                // The dialog ticks a clone, so cancelling or dismissing it leaves checked as it
                // was; only 确定 replaces it.
                final boolean[] picked = checked.clone();
                new AlertDialog.Builder(this).setTitle("选择班级")
                        .setMultiChoiceItems(classNames, picked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                picked[which] = isChecked;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // checked now is the array the dialog edited; the next opening of
                                // the dialog clones it again.
                                checked = picked;
                                StringBuilder names = new StringBuilder();
                                for (int i = 0; i < checked.length; i++) {
                                    if (checked[i]) {
                                        // The separator goes only between names, e.g. ticks on the
                                        // first and third of [一班, 二班, 三班] give "一班、三班".
                                        names.append(names.length() == 0 ? "" : "、").append(classNames[i]);
                                    }
                                }
                                classesTxt.setText(names);
                            }
                        }).show();
                break;
            case R.id.analysis_set_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // The label is empty until 确定 is pressed with at least one tick, and empty again if 确定 is
        // pressed with none.
        if (TextUtils.isEmpty(classesTxt.getText())) {
            Toast.makeText(getApplicationContext(), "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "请输入作业标题和题目内容", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/AnalysisMathAction.a?saveHomeWork");
        params.addBodyParameter("teacherId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        // Each ticked class adds its own "cid" body parameter, so two classes send cid twice with
        // different values.
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                params.addBodyParameter("cid", classIds[i]);
            }
        }
        // Disabled to prevent double submits; onFinished turns it back on after success, failure
        // or cancel.
        submitBtn.setEnabled(false);
        x.http().post(params, new ReplyCallback(this, "布置失败", "布置失败") {
            @Override
            protected void done(JSONObject json) {
                // Only a successful reply closes the page; on failure the form stays filled for
                // another try.
                Toast.makeText(getApplicationContext(), "布置成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFinished() {
                submitBtn.setEnabled(true);
            }
        });
    }
}
