/*
 * Shows one group task of a work to a teacher and lists each group's submission for it. onCreate
 * reads workId and taskId from the launching intent, wires the toolbar and the media views, then
 * posts both ids. On a "200" reply, one GroupTaskBean fills two things: the task board (name,
 * description, audio, submit-form icons, images, video thumbnail, end time, teacher) and the group
 * list. Audio and video URLs are carried as view tags, which the board sets and onClick reads
 * back. Tapping a group row opens its submission detail only once a submit time exists, and
 * tapping a task image opens the photo browser over the whole image list.
 */
package com.briverix.readingtea.activity.practice.tea.check;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoBrowserActivity;
import com.briverix.readingtea.activity.practice.tea.check.adapter.GroupWorkTaskAdapter;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkDetailImageAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupTaskBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupsBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.WorkByGroupTaskJBeans;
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

@ContentView(R.layout.activity_check_group_work_task)
public class CheckGroupWorkTaskActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;
    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;
    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;
    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;
    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;
    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;
    @ViewInject(R.id.work_detail_group_list)
    private RecyclerView workDetailGroupList;
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;


    /**
     * Image URLs of the task, set from the detail reply and kept so onItemClick can hand the whole
     * list and the tapped entry to the photo browser.
     */
    private List<String> stringsImgList;
    private WorkDetailImageAdapter imageAdapter;
    private GroupWorkTaskAdapter taskAdapter;
    private String workId;
    private String taskId;
    /**
     * Group submissions backing the group list adapter; positions reported by onItemClick for
     * group rows index into this list.
     */
    private List<GroupsBean> groupsBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initView, which attaches listeners to injected views.
        x.view().inject(this);
        // Both ids come from the caller's extras and are posted unchanged by getData; a missing
        // extra yields null.
        workId = getIntent().getStringExtra("workId");
        taskId = getIntent().getStringExtra("taskId");
        initView();
        // The request is sent last, after the views it fills have been injected and wired.
        getData();
    }

    private void initView() {
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
    }

    /**
     * Each optional part of the task is hidden with INVISIBLE rather than GONE when it is empty,
     * so the surrounding layout keeps its space.
     */
    private void setBlackBoardData(final GroupTaskBean workBean) {
        workDetailWorkNameTxt.setText(workBean.getTaskName());
        if (TextUtils.isEmpty(workBean.getTaskDescrip())) {
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        } else {
            descContentDdit.setText(workBean.getTaskDescrip());
        }
        if (TextUtils.isEmpty(workBean.getTaskAudio())) {
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        } else {
            // The audio URL is stored as the icon's tag so onClick can pass it to the player; with
            // no audio the icon is invisible and cannot be tapped.
            voiceImg.setTag(workBean.getTaskAudio());
        }

        List<String> taskSubmitForm = workBean.getTaskSubmitForm();
        // A null or empty list hides the submit-type label; otherwise each known code makes its
        // icon visible, unknown codes are skipped and duplicates set the same icon again, so a
        // list holding "9605003" and "9605002" shows only the image and voice icons.
        if (taskSubmitForm == null || taskSubmitForm.size() == 0) {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            for (String string : taskSubmitForm) {
                if (TextUtils.equals("9605003", string)) {//图片。
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605004", string)) {//文本。
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605001", string)) {//视频。
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605002", string)) {//语音。
                    voicetypeImg.setVisibility(View.VISIBLE);
                }
            }
        }

        stringsImgList = workBean.getTaskImages();
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            // A new adapter is built on the reply's image list, with this activity as its click
            // listener, so image taps reach onItemClick with the image's position.
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }


        if (TextUtils.isEmpty(workBean.getTaskVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // Reading a frame from the video source can block, so it runs on a plain background
            // thread and only the view update is posted back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获得视频的第一帧并显示在界面上
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // The overload with a header map accepts a URL; an empty map sends no
                        // extra headers.
                        retriever.setDataSource(workBean.getTaskVideo(), new HashMap<String, String>());
                        //bitmap就是你需要的第一帧的图像。
                        final Bitmap bitmap = retriever.getFrameAtTime();
                        if (bitmap != null) {
                            CheckGroupWorkTaskActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(drawable);
                                }
                            });
                        }
                    } catch (RuntimeException e) {
                        // A RuntimeException from a bad source is only logged; the thumbnail stays
                        // unset, but the play tag below is still set.
                        e.printStackTrace();
                    } finally {
                        // Released on every path, including after a caught exception.
                        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set immediately on the UI thread, whether or not the thumbnail thread
            // succeeds.
            workDetailVideoImg.setTag(workBean.getTaskVideo());
        }

        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailEndTime.setVisibility(View.VISIBLE);
            // The raw end time is reformatted through CommonUtil.strToFormatDate with a null
            // second argument before display.
            workDetailEndTimeTxt.setText(CommonUtil.strToFormatDate(workBean.getEndTime(), null));
        }
        if (TextUtils.isEmpty(workBean.getTeacherName())) {
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(workBean.getTeacherName());
        }


    }

    /**
     * Called right after setBlackBoardData in the same reply callback; since getData runs once per
     * onCreate, the divider decoration is added only once.
     */
    private void setStudentListData(GroupTaskBean workBean) {
        groupsBeans = workBean.getTaskSubmitList();
        taskAdapter = new GroupWorkTaskAdapter(groupsBeans, getApplicationContext());
        taskAdapter.setOnItemClickListener(this);
        workDetailGroupList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        workDetailGroupList.setAdapter(taskAdapter);
    }

    /**
     * Posts workId and taskId as form body parameters through xUtils; the callbacks update views
     * directly.
     */
    private void getData() {
        String URL = APIUtils.getPracticeGroupWorkTaskDetailTea(getApplicationContext());
        RequestParams params = new RequestParams(URL);
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("taskId", taskId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("分组作业任务------" + result);
                WorkByGroupTaskJBeans workBeanList = JsonUtils.jsonToJavaBean(result, WorkByGroupTaskJBeans.class);
                // Only a code of "200" fills the screen; any other code shows the server's msg in
                // a red alert and leaves the board unfilled.
                if (TextUtils.equals("200", workBeanList.code)) {
                    CheckGroupWorkTaskActivity.this.setBlackBoardData(workBeanList.getData());
                    CheckGroupWorkTaskActivity.this.setStudentListData(workBeanList.getData());
                } else {
                    AlerterUtils.showAlerter(CheckGroupWorkTaskActivity.this, workBeanList.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows a generic red alert, and neither the board nor the group
                // list is filled.
                AlerterUtils.showAlerter(CheckGroupWorkTaskActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The tag is set only when a video exists, and not before the detail arrives; a tap
            // on the view without a tag does nothing.
            case R.id.work_detail_video_img://播放视频，无功能的播放器，需要选择播放器。
                if (view.getTag() == null) break;
                // Concatenating with "" turns the tag object into its string form for Uri.parse.
                Uri uri = Uri.parse("" + view.getTag());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + view.getTag());
                break;
            case R.id.work_detail_voice_img://播放音频。
                // The player utility receives this activity and the tapped view, and plays the URL
                // that setBlackBoardData stored as the tag.
                PlayMp3Utils.getInstance().init(this, view).playMP3("" + view.getTag());
                break;

        }
    }

    /**
     * Both adapters report here and are told apart by the clicked view's id: group rows report
     * item_layout with a position into groupsBeans, task images report work_detail_item_img with a
     * position into stringsImgList.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        switch (view.getId()) {
            case R.id.item_layout:
                GroupsBean groupsBean = groupsBeans.get(position);
                // An empty submit time means the group has not submitted, so a row whose
                // submitTime is null shows a red alert instead of opening the detail screen.
                if (TextUtils.isEmpty(groupsBean.getSubmitTime())) {
                    AlerterUtils.showAlerter(CheckGroupWorkTaskActivity.this, "作业未完成", "", R.color.red);
                } else {
                    Intent taskDetailActivity = new Intent(CheckGroupWorkTaskActivity.this, GroupWorkTaskDetailActivity.class);
                    // The detail screen gets the submission id and the group name, which is shown
                    // there alongside the submission.
                    taskDetailActivity.putExtra("submitId", groupsBean.getSubmitId());
                    taskDetailActivity.putExtra("groupName", groupsBean.getGroupName());
                    startActivity(taskDetailActivity);
                }
                break;
            case R.id.work_detail_item_img://单击查看图片。
                Intent intent = new Intent();
                // The browser receives the full URL array plus the tapped URL as its starting
                // image.
                intent.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                intent.putExtra("curImageUrl", stringsImgList.get(position));
                intent.setClass(this, PhotoBrowserActivity.class);
                startActivity(intent);
                break;
        }


    }

}
