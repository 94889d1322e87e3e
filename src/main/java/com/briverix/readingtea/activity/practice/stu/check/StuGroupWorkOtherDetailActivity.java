/*
 * Shows a student another group's submitted work for one task, together with the teacher's task
 * requirements. onCreate reads the taskId and submitId extras and wires the click listeners. Each
 * onResume posts those ids to the server and, when the reply code is "200", fills the teacher
 * section and then the group submission section from the same data object. Sections with empty
 * data are hidden with INVISIBLE, and media URLs are stored as view tags for the click handlers to
 * read later. Reporting collects a reason in a dialog, posts it and closes the screen on success.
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
import com.briverix.readingtea.activity.practice.stu.check.adapter.WorkDetailMyImgAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.OtherGroupWorkDetailBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.OtherGroupWorkDetailJBeans;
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

import org.apache.commons.lang.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_stu_group_work_other_detail)
public class StuGroupWorkOtherDetailActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    //老师作业要求
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;
    //提交方式
    @ViewInject(R.id.work_detail_imgtype_img) //图片
            private ImageView imgtypeImg;
    @ViewInject(R.id.work_detail_texttype_img) //文本
            private ImageView texttypeImg;
    @ViewInject(R.id.work_detail_videotype_img) //视频
            private ImageView videotypeImg;
    @ViewInject(R.id.work_detail_voicetype_img) //语音
            private ImageView voicetypeImg;
    //学生文本
    @ViewInject(R.id.work_detail_desc_content_stu_edit)
    private EditText contentStuEdit;
    //学生多媒体---图片
    private List<String> stringsImgMyHomeList;
    /**
     * Adapter for the submitted images. It is rebuilt on every successful load and sends taps to
     * onItemClick with the id work_detail_my_item_img.
     */
    private WorkDetailMyImgAdapter imageMyHomeAdapter;
    //学生视频
    @ViewInject(R.id.work_detail_video_stu_img)
    private ImageView workDetailVideoStuImg;

    //学生语音
    @ViewInject(R.id.work_detail_voice_stu_img)
    private ImageView workDetailVoiceStuImg;
    //学生提交
    @ViewInject(R.id.group_work_task_submit_stu_txt) //提交人姓名
            private TextView groupWorkTaskSubmitStuTxt;
    @ViewInject(R.id.work_detail_time_txt) //提交时间
            private TextView workDetailTimeTxt;
    @ViewInject(R.id.group_work_task_members_txt) //小组成员
            private TextView groupWorkTaskMembersTxt;

    @ViewInject(R.id.group_work_task_submit_stu) //学生提交标题
            private TextView groupWorkTaskSubmitStu;


    @ViewInject(R.id.work_detail_desc_stu) //文本标题
            private TextView workDetailDescStu;


    @ViewInject(R.id.work_detail_stu_photo) //图片标题
            private TextView workDetailStuPhoto;
    @ViewInject(R.id.work_detail_photo_stu_list) ////学生多媒体--图片
            private RecyclerView workDetailPhotoStuList;

    @ViewInject(R.id.work_detail_voice_stu) //语音标题
            private TextView workDetailVoiceStu;

    @ViewInject(R.id.work_detail_video_stu)
    private TextView workDetailVideoStu;


    /**
     * Read from the "taskId" intent extra, which is null if the caller did not supply it, and sent
     * as a body parameter in getWorkData.
     */
    private String taskId;//作业id
    /**
     * Read from the "submitId" extra and reused for the detail request, the report request and the
     * review screen.
     */
    private String submitId;
    @ViewInject(R.id.work_detail_work_name_txt)//作业名称
            private TextView workDetailWorkNameTxt;
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;
    @ViewInject(R.id.work_detail_video_img)//教师视频
            private ImageView workDetailVideoImg;
    @ViewInject(R.id.work_detail_voice_img)//教师语音
            private ImageView voiceImg;

    @ViewInject(R.id.work_detail_voice)//教师语音标题
            private TextView workDetailVoice;
    @ViewInject(R.id.work_detail_submit_type) //提交方式标题
            private TextView workDetailSubmitType;
    @ViewInject(R.id.work_detail_time) //提交时间标题
            private TextView workDetailTime;
    @ViewInject(R.id.work_detail_end_time_txt) //截至时间
            private TextView workDetailEndTimeTxt;
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;
    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;
    @ViewInject(R.id.work_detail_teaname_txt) //老师姓名
            private TextView workDetailTeanameTxt;
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;
    /**
     * The teacher's image URLs. onItemClick indexes this same list by the tapped position, so it
     * must stay in step with imageAdapter.
     */
    private List<String> stringsImgList;
    private WorkDetailImageAdapter imageAdapter;
    /**
     * Submission form codes from the server. setTaskData only reads them to decide which form
     * icons become visible.
     */
    private List<String> workSubmitType;
    @ViewInject(R.id.work_detail_stars_txt)
    private TextView starsTxt;
    /**
     * Reassigned each time the report dialog is built, so it always points at the field of the
     * dialog currently open.
     */
    private EditText editTextDialog;
    /**
     * Set by the dialog's report button just before reportWork reads it as the request's reason
     * parameter.
     */
    private String informReason;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which calls setOnClickListener on injected views that would
        // otherwise be null.
        x.view().inject(this);
        taskId = getIntent().getStringExtra("taskId");
        submitId = getIntent().getStringExtra("submitId");
        // Only wires listeners here; data loading is left to onResume so it also reruns when the
        // user comes back to this screen.
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, for example after returning from the review screen or the
        // photo browser. Each successful reply reruns setTaskData and setHomeData, which rebuild
        // the adapters and tags.
        getWorkData();
    }
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's back arrow simply finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The review and report labels are routed through the shared onClick switch below, not
        // through separate listeners.
        findViewById(R.id.work_review_txt).setOnClickListener(this);
        findViewById(R.id.work_warning_txt).setOnClickListener(this);

        // Play and video views also go through onClick. They do nothing useful until a load has
        // stored a URL in their tag.
        voiceImg.setOnClickListener(this);
        workDetailVideoStuImg.setOnClickListener(this);
        workDetailVideoImg.setOnClickListener(this);
        workDetailVideoStuImg.setOnClickListener(this);
        workDetailVoiceStuImg.setOnClickListener(this);
    }

    /**
     * Fills the teacher half of the screen. Each block shows or hides a title and its content view
     * as a pair, based on whether the field is null or empty.
     */
    private void setTaskData(final OtherGroupWorkDetailBean taskData) {
        workDetailWorkNameTxt.setText(taskData.getTaskName());//作业名称

        //作业要求
        if (TextUtils.isEmpty(taskData.getTaskDescrip())) {
            // TextUtils.isEmpty is true for both null and "". INVISIBLE keeps the layout space, so
            // the sections below do not move up.
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        } else {
            descContentDdit.setText(taskData.getTaskDescrip());
        }

        //语音
        if (TextUtils.isEmpty(taskData.getTaskAudio())) {
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        } else {
            // The audio URL travels in the view tag. onClick reads it back when the teacher voice
            // icon is tapped.
            voiceImg.setTag(taskData.getTaskAudio());
        }
        //图片
        stringsImgList = taskData.getTaskImages();
        // A null list and an empty list are treated the same. Otherwise the adapter gets this
        // activity as its listener so image taps reach onItemClick.
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }
        //视频
        if (TextUtils.isEmpty(taskData.getTaskVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {

            // Thumbnail extraction runs on a new thread because setDataSource with a URL and a
            // header map reads the remote file. An empty map means no extra request headers.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(taskData.getTaskVideo(), new HashMap<String, String>());
                        // getFrameAtTime() with no arguments lets the retriever choose a
                        // representative frame. It may return null, in which case the view keeps
                        // its current background.
                        final Bitmap bitmap = media.getFrameAtTime();
                        if (bitmap != null) {
                            // The bitmap is produced off the main thread, but view changes must
                            // happen on the UI thread, so it is posted back here.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(bitmapDrawable);
                                }
                            });
                        }

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        // release() runs in finally, so the retriever is freed whether extraction
                        // succeeded or threw a RuntimeException.
                        try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set right away, independent of the thumbnail thread, so tapping can open
            // the video even while the preview is loading or after it failed.
            workDetailVideoImg.setTag(taskData.getTaskVideo());
        }
        //提交方式

        workSubmitType = taskData.getTaskForms();
        // With no codes the whole submit-type title is hidden.
        if (workSubmitType == null || workSubmitType.size() == 0) {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            // Each code in the list makes its matching icon VISIBLE, and codes that match none of
            // the four are ignored. This loop never hides an icon.
            for (String type : workSubmitType) {
                if (TextUtils.equals("9605003", type)) {
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605004", type)) {
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605001", type)) {
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605002", type)) {
                    voicetypeImg.setVisibility(View.VISIBLE);
                }
            }
        }
        //截至时间
        if (TextUtils.isEmpty(taskData.getEndTime())) {
            // A missing end time hides both the label and its value.
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailEndTimeTxt.setText(taskData.getEndTime());
        }
        //老师姓名
        if (TextUtils.isEmpty(taskData.getTeacherName())) {
            // The teacher-name label and value are hidden together when the name is null or empty.
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(taskData.getTeacherName());
        }

    }

    /**
     * Fills the group-submission half from the same bean that setTaskData used, with the same
     * hide-when-empty pattern for each section.
     */
    private void setHomeData(final OtherGroupWorkDetailBean homeData) {
        // Missing star counts default to "0". Example: teacher stars null and student stars "3"
        // give the text "老师星数    0     学生星数   3".
        String teaStar = TextUtils.isEmpty(homeData.getTeacherStars()) ? "0" : homeData.getTeacherStars();
        String stuStar = TextUtils.isEmpty(homeData.getStudentStars()) ? "0" : homeData.getStudentStars();
        starsTxt.setText("老师星数    " + teaStar + "     学生星数   " + stuStar);
        //学生作业内容
        if (TextUtils.isEmpty(homeData.getWorkContent())) {
            workDetailDescStu.setVisibility(View.INVISIBLE);
            contentStuEdit.setVisibility(View.INVISIBLE);
        } else {
            contentStuEdit.setText(homeData.getWorkContent());
        }
        if (TextUtils.isEmpty(homeData.getWorkAudio())) {
            workDetailVoiceStu.setVisibility(View.INVISIBLE);
            workDetailVoiceStuImg.setVisibility(View.INVISIBLE);
        } else {
            // The student's audio URL is stored in the tag that onClick passes to the MP3 player.
            workDetailVoiceStuImg.setTag(homeData.getWorkAudio());
        }


        // Kept in a field because onItemClick builds the photo browser's URL array from this list.
        stringsImgMyHomeList = homeData.getSubmitImages();
        if (stringsImgMyHomeList == null || stringsImgMyHomeList.size() == 0) {
            workDetailStuPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoStuList.setVisibility(View.INVISIBLE);
        } else {
            imageMyHomeAdapter = new WorkDetailMyImgAdapter(stringsImgMyHomeList, getApplicationContext());
            // The same listener serves both image lists; onItemClick tells them apart by the id of
            // the tapped item view.
            imageMyHomeAdapter.setItemOnClickListener(this);
            workDetailPhotoStuList.setAdapter(imageMyHomeAdapter);
        }

        //视频
        if (TextUtils.isEmpty(homeData.getWorkVideo())) {
            workDetailVideoStu.setVisibility(View.INVISIBLE);
            workDetailVideoStuImg.setVisibility(View.INVISIBLE);
        } else {

            // Same background thumbnail extraction as the teacher video, but for the submitted
            // video and its own image view.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(homeData.getWorkVideo(), new HashMap<String, String>());
                        final Bitmap bitmap = media.getFrameAtTime();

                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    workDetailVideoStuImg.setBackground(bitmapDrawable);
                                }
                            });
                        }

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // As with the teacher video, the URL tag is set at once, whether or not a frame is
            // ever extracted.
            workDetailVideoStuImg.setTag(homeData.getWorkVideo());
        }
        groupWorkTaskSubmitStuTxt.setText(homeData.getSubmitName());
        // The raw submit time is passed through CommonUtil.strToFormatDate with the pattern
        // "yyyy-MM-dd", so only the date part is shown.
        workDetailTimeTxt.setText(CommonUtil.strToFormatDate(homeData.getSubmitTime(), "yyyy-MM-dd"));  //提交时间
        // Member names are joined with a comma and no space. Example: ["Li", "Wang"] becomes
        // "Li,Wang".
        groupWorkTaskMembersTxt.setText(StringUtils.join(homeData.getGroupStuNames().toArray(), ",")); //小组成员
    }

    /**
     * 作业详情
     */
    private void getWorkData() {
        // The endpoint URL comes from APIUtils for the current context. The request posts taskId,
        // submitId and the logged-in personId as form body parameters.
        String url = APIUtils.getPracticeOtherGroupDetailStu(getApplicationContext());
        RequestParams localRequestParams = new RequestParams(url);
        localRequestParams.addBodyParameter("taskId", taskId);
        localRequestParams.addBodyParameter("submitId", submitId);
        localRequestParams.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // The request is asynchronous; the screen stays in its layout-default state until
        // onSuccess fills it.
        x.http().post(localRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                System.out.println("其他分组作业详情------" + s);
                OtherGroupWorkDetailJBeans result = JsonUtils.jsonToJavaBean(s, OtherGroupWorkDetailJBeans.class);
                // The reply code is compared as the string "200". Any other code shows the
                // server's msg in a red alert and leaves the screen unfilled.
                if (TextUtils.equals("200", result.code)) {
                    // Task and submission details both come from one data object, so both fill
                    // methods receive the same instance.
                    setTaskData(result.getData());
                    setHomeData(result.getData());
                } else {
                    AlerterUtils.showAlerter(StuGroupWorkOtherDetailActivity.this, result.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                // Network or parse failures reported by xUtils all show the same generic red
                // alert.
                AlerterUtils.showAlerter(StuGroupWorkOtherDetailActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 举报作业
     */
    private void reportWork() {
        // Posts the report for this submission, using the reason that the dialog stored in
        // informReason together with submitId and personId.
        String url = APIUtils.getPracticeReportWorkStu(getApplicationContext());
        RequestParams localRequestParams = new RequestParams(url);
        localRequestParams.addBodyParameter("submitId", submitId);
        localRequestParams.addBodyParameter("informReason", informReason);
        localRequestParams.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(localRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                System.out.println("举报作业-----" + s);
                CommonBean result = JsonUtils.jsonToJavaBean(s, CommonBean.class);
                if (TextUtils.equals("200", result.code)) {
                    Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT).show();
                    // A successful report shows a toast and closes this screen, returning the user
                    // to the previous one.
                    finish();
                } else {
                    // Non-200 replies keep the screen open and show the server's message.
                    AlerterUtils.showAlerter(StuGroupWorkOtherDetailActivity.this, result.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                AlerterUtils.showAlerter(StuGroupWorkOtherDetailActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds a fresh dialog each time around dialog_edit_layout, whose edit_text field supplies
     * the report reason.
     */
    private void reportWorkDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        final View textEntryView = factory.inflate(R.layout.dialog_edit_layout, null);
        editTextDialog = textEntryView.findViewById(R.id.edit_text);

        // The negative button is labelled "举报" and submits, while the positive button "关闭" closes.
        // AlertDialog dismisses after either button, so an empty reason shows the toast and the
        // dialog still closes.
        new AlertDialog.Builder(this)
                .setTitle("举报")
                .setView(textEntryView)
                .setNegativeButton("举报", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Appending "" turns the Editable into a String. An empty field yields "",
                        // which the check below rejects.
                        informReason = editTextDialog.getText() + "";
                        if (TextUtils.isEmpty(informReason)) {
                            Toast.makeText(getApplicationContext(), "请输入举报理由", Toast.LENGTH_SHORT).show();
                        } else {
                            reportWork();
                        }
                    }
                })
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        // One switch handles every view registered in initView, selected by view id.
        switch (view.getId()) {
            case R.id.work_detail_video_img:
                // The tag is null until a load stored a video URL, so taps before that, or when no
                // video exists, are ignored.
                if (view.getTag() == null) break;
                Uri uri = Uri.parse(view.getTag() + "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + view.getTag());

                break;

            case R.id.work_detail_video_stu_img:
                if (view.getTag() == null) break;
                // Same external-player flow as above, using the submitted video's URL from its own
                // tag.
                Uri uri1 = Uri.parse(view.getTag() + "");
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setDataAndType(uri1, "video/*");
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + view.getTag());

                break;
            //老师语音
            case R.id.work_detail_voice_img:
                // The shared PlayMp3Utils instance is re-initialised with this activity and the
                // tapped view on every tap, then plays the URL read from the tag.
                PlayMp3Utils.getInstance().init(this, view).playMP3(view.getTag() + "");
                break;
            //学生语音
            case R.id.work_detail_voice_stu_img:
                // The student's audio uses the same player instance, bound to this icon instead.
                PlayMp3Utils.getInstance().init(this, view).playMP3(view.getTag() + "");

                break;
            case R.id.work_review_txt: //作业评阅
                // Opens the review screen for this submission, passing only submitId.
                Intent intent2Review = new Intent(this, StuCheckWorkReviewActivity.class);
                intent2Review.putExtra("submitId", submitId);
                startActivity(intent2Review);
                break;

            case R.id.work_warning_txt: //作业举报
                // Reporting is two-step: the dialog collects a reason, and only its report button
                // triggers the network call.
                reportWorkDialog();
                break;

        }
    }


    @Override
    public void onItemClick(View view, int postion, long viewtype) {
        switch (view.getId()) {
            case R.id.work_detail_item_img:
                Intent intentPhotoPager = new Intent();
                // The browser gets the full URL array plus the tapped URL, so it can open at that
                // image and still page through the rest.
                intentPhotoPager.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                intentPhotoPager.putExtra("curImageUrl", stringsImgList.get(postion));
                intentPhotoPager.setClass(this, PhotoBrowserActivity.class);
                startActivity(intentPhotoPager);
                break;
            case R.id.work_detail_my_item_img:
                Intent intentPhotoPager1 = new Intent();
                // Same hand-off for the submitted images, using stringsImgMyHomeList, which must
                // match the adapter set in setHomeData.
                intentPhotoPager1.putExtra("imageUrls", stringsImgMyHomeList.toArray(new String[stringsImgMyHomeList.size()]));
                intentPhotoPager1.putExtra("curImageUrl", stringsImgMyHomeList.get(postion));
                intentPhotoPager1.setClass(this, PhotoBrowserActivity.class);
                startActivity(intentPhotoPager1);
                break;
        }
    }
}
