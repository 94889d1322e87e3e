/*
 * Shows one submitted piece of homework and lets the viewer open its review screen, play its audio
 * or video, browse its photos, or report it with a reason. onCreate reads submitId and workname
 * from the intent and attaches the click listeners. Each onResume calls getData, which posts
 * submitId and the current personId; a "200" reply goes to setData, which fills or hides each
 * section. setData stores the audio and video URLs as view tags, and onClick reads them back
 * later. reportWorkDialog writes the typed reason into the informReason field, then calls
 * reportWork, which posts it and closes the screen on success.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoBrowserActivity;
import com.briverix.readingtea.activity.practice.stu.check.bean.ClassWorkDetailBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.ClassWorkDetailJBeans;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkDetailImageAdapter;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.util.PlayMp3Utils;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的作业
 * - 单人作业详情
 */
@ContentView(R.layout.activity_one_person_work_detail)
public class OnePersonWorkDetailActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Reassigned every time reportWorkDialog inflates a new dialog, so the button listener always
     * reads the field of the dialog currently shown.
     */
    private EditText editTextDialog;
    /**
     * Written by the dialog's report button just before reportWork runs, which sends it as the
     * informReason body parameter.
     */
    private String informReason;

    @ViewInject(R.id.desc_content_stu_edit)
    private EditText descContentDdit;//作业描述
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;//描述
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;//图片
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;//图片列表
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;//视频
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;//视频图片
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;//语音
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;//语音图片
    @ViewInject(R.id.work_detail_tea)
    private TextView workDetailTeacher;//老师
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;//老师姓名
    @ViewInject(R.id.work_detail_submit_time_txt)
    private TextView workDetailSubmitTimeTxt;//提交时间
    @ViewInject(R.id.work_detail_star_num_tea)
    private TextView starNumTeaTxt;//星星个数
    @ViewInject(R.id.work_detail_star_num_stu)
    private TextView starNumStuTxt;//星星个数
    @ViewInject(R.id.work_review_txt)
    private TextView workReviewTxt;//点评
    @ViewInject(R.id.work_detail_report_txt)
    private TextView workDetailReportTxt;//举报
    @ViewInject(R.id.person_work_title)
    private TextView personWorkTitleTxt;  //标题

    /**
     * Taken from the intent; it keys the detail request and the report request, and is passed on
     * to the review screen.
     */
    private String submitId;
    /**
     * Used only to build the page title.
     */
    private String workname;
    private WorkDetailImageAdapter imageAdapter;
    /**
     * Filled by setData; onItemClick indexes it by the adapter position, and this is the same list
     * the adapter was built from, so positions match.
     */
    private List<String> stringsImgList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        submitId = getIntent().getStringExtra("submitId");
        workname = getIntent().getStringExtra("workname");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the detail after returning from the review or photo
        // screens; each resume sends a new request and runs setData again.
        getData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All four views route to this activity's onClick, which tells them apart by view id.
        workReviewTxt.setOnClickListener(this);
        workDetailReportTxt.setOnClickListener(this);
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
    }

    private void setData(final ClassWorkDetailBean workBean) {
        //设置标题
        personWorkTitleTxt.setText(workname+"的作业");

        // Empty or null content hides both the label and the field; INVISIBLE keeps their space in
        // the layout, unlike GONE.
        if (TextUtils.isEmpty(workBean.getWorkContent())) {
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        } else {
            descContentDdit.setText(workBean.getWorkContent());
        }

        if (TextUtils.isEmpty(workBean.getWorkAudio())) {
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        } else {
            // The audio URL is kept on the view so onClick can pass it to the player without a
            // separate field.
            voiceImg.setTag(workBean.getWorkAudio());
        }

        stringsImgList = workBean.getSubmitImages();
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            // A new adapter is created on every successful load and replaces the previous one on
            // the RecyclerView.
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }

        if (TextUtils.isEmpty(workBean.getWorkVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // 在后台线程取视频首帧作为封面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        // This overload takes request headers for a network source; the empty map
                        // sends none.
                        media.setDataSource(workBean.getWorkVideo(), new HashMap<String, String>());
                        // With no time argument the retriever picks a representative frame itself;
                        // it can return null, and then the cover keeps its default background.
                        final Bitmap bitmap = media.getFrameAtTime();
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(bitmapDrawable);
                                }
                            });
                        }
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        // The retriever is released in finally, whether or not a frame was found.
                        // Runtime exceptions from setDataSource are caught and do not escape the
                        // thread.
                        try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set at once, without waiting for the cover frame, so the video can be
            // opened even if frame extraction fails.
            workDetailVideoImg.setTag(workBean.getWorkVideo());
        }

        // The teacher label is hidden on every load, whatever the reply contains.
        workDetailTeacher.setVisibility(View.INVISIBLE);
        workDetailSubmitTimeTxt.setText(workBean.getSubmitTime());
        starNumTeaTxt.setText(workBean.getTeacherStars());//老师评分
        starNumStuTxt.setText(workBean.getStudentStars());//学生评分
    }

    private void getData() {
        String practiceCheckClassmateWorkDetailUrl = APIUtils.getPracticeCheckClassmateWorkDetailStu(getApplicationContext());
        RequestParams params = new RequestParams(practiceCheckClassmateWorkDetailUrl);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("同学作业详情-----" + result);
                ClassWorkDetailJBeans jBeans = JsonUtils.jsonToJavaBean(result, ClassWorkDetailJBeans.class);
                // The status code is compared as a string; any value other than "200" shows the
                // server's msg in a red alert and leaves the views unchanged.
                if (TextUtils.equals("200", jBeans.code)) {
                    setData(jBeans.getData());
                } else {
                    AlerterUtils.showAlerter(OnePersonWorkDetailActivity.this, jBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OnePersonWorkDetailActivity.this, "服务器异常", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Must run after reportWorkDialog has set informReason, since that field is read directly.
     */
    private void reportWork() {
        String practiceReportWorkUrl = APIUtils.getPracticeReportWorkStu(getApplicationContext());
        RequestParams params = new RequestParams(practiceReportWorkUrl);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("informReason", informReason);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("举报作业-----" + result);
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", commonBean.code)) {
                    Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
                    // On success the screen is closed, returning to the previous one.
                    finish();
                } else {
                    AlerterUtils.showAlerter(OnePersonWorkDetailActivity.this, commonBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OnePersonWorkDetailActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void reportWorkDialog() {
        // A fresh layout is inflated for each dialog, so a previous reason is not kept.
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_edit_layout, null);
        editTextDialog = root.findViewById(R.id.edit_text);
        new AlertDialog
                .Builder(this)
                .setTitle("向老师告状")
                .setView(root)
                .setNegativeButton("告状", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Appending "" turns the Editable into a String; blank input gives "",
                        // which is caught below. AlertDialog buttons dismiss the dialog after
                        // their listener runs, so the user must reopen it to retry.
                        informReason = editTextDialog.getText() + "";
                        if (TextUtils.isEmpty(informReason)) {
                            Toast.makeText(getApplicationContext(), "请输入告状理由", Toast.LENGTH_SHORT).show();
                        } else {
                            reportWork();
                        }
                    }
                })
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.work_review_txt:
                // The review screen receives the same submitId as this screen.
                Intent intent = new Intent(OnePersonWorkDetailActivity.this, StuCheckWorkReviewActivity.class);
                intent.putExtra("submitId", submitId);
                startActivity(intent);
                break;
            case R.id.work_detail_report_txt:
                reportWorkDialog();
                break;
            case R.id.work_detail_video_img:
                // The tag is null until the detail has loaded, so a tap before then does nothing.
                if (view.getTag() == null) break;
                // Concatenation with "" converts the stored tag object into the URL string.
                Uri uri = Uri.parse(view.getTag()+"");
                Intent it = new Intent(Intent.ACTION_VIEW);
                // Asks for any app that plays video with this URI.
                it.setDataAndType(uri,"video/*");
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---"+view.getTag());
                break;
            case R.id.work_detail_voice_img:
                // The player receives the audio URL stored as the tag in setData; before that the
                // tag is null and the string "null" is passed.
                PlayMp3Utils.getInstance()
                        .init(this,view)
                        .playMP3(view.getTag()+"");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        switch (view.getId()) {
            case R.id.work_detail_item_img:
                Intent intent = new Intent();
                intent.putExtra("imageUrls",
                        stringsImgList.toArray(new String[stringsImgList.size()]));
                intent.putExtra("curImageUrl", stringsImgList.get(position));
                intent.setClass(this, PhotoBrowserActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
