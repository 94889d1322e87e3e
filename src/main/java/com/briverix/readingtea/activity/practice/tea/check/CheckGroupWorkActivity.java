/*
 * Shows one group assignment, chosen by the "workId" intent extra, together with its list of
 * tasks. onCreate injects the annotated views, wires the click listeners and calls getData.
 * getData posts workId to the server, and on code "200" passes the same data bean first to
 * setBlackBoardData (header fields and media) and then to setStudentListData (task list). Media
 * URLs are stored as view tags, and onClick later reads them to play audio or open video.
 * onItemClick indexes into stringsImgList and workTaskBeans, which only the two setters fill, so
 * list clicks depend on a successful load.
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
import com.briverix.readingtea.activity.practice.tea.check.adapter.GroupWorkDetailTaskListAdapter;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkDetailImageAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupWorkBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupWorkTaskBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.WorkByGroupJBeans;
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

@ContentView(R.layout.activity_check_group_work)
public class CheckGroupWorkActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;    //黑板作业的名称
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;      //黑板描述的具体内容
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;    //“作业描述”这四个字
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;    //“录制的描述”这几个字
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;    //播放作业描述的录音
    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;    //“提交类型”这四个字
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;    //提交类型包含图片
    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;    //提交类型包含文本
    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;    //提交类型包含视频
    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;    //提交类型包含音频
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;    //“参考图片”这四个字
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;    //参考图片列表
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;    //“参考视频”这四个字
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;    //参考视频
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;    //“作业截止”这四个字
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;    //黑板作业的截止时间
    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;    //“发布老师”这四个字
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;    //发布作业老师的姓名
    @ViewInject(R.id.group_work_ranking_txt)
    private TextView groupWorkRankingTxt;    //查看本次作业的排行榜

    @ViewInject(R.id.group_work_task_recycler)
    private RecyclerView groupWorkTaskRecycler;    //分组作业的任务列表

    private WorkDetailImageAdapter imageAdapter;
    private GroupWorkDetailTaskListAdapter detailTaskListAdapter;
    private String workId;
    /**
     * Image URLs backing imageAdapter. It is kept as a field so onItemClick can turn an adapter
     * position back into a URL.
     */
    private List<String> stringsImgList;
    /**
     * Tasks backing detailTaskListAdapter, indexed by the position that onItemClick receives.
     */
    private List<GroupWorkTaskBean> workTaskBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before initView, because initView dereferences the injected
        // ranking, video and voice views.
        x.view().inject(this);
        // Passed unchecked to the request and to later screens, so a missing extra travels on as
        // null.
        workId = getIntent().getStringExtra("workId");
        initView();
        getData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupWorkRankingTxt.setOnClickListener(this);
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
    }

    /**
     * Fills the header from the bean. Sections without a value are hidden with INVISIBLE, which
     * keeps their layout space. The voice and video views get a tag only when a URL exists, and
     * onClick relies on those tags.
     */
    private void setBlackBoardData(GroupWorkBean workBean) {
        workDetailWorkNameTxt.setText(workBean.getWorkName());
        if (TextUtils.isEmpty(workBean.getWorkDescrip())) {
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        } else {
            descContentDdit.setText(workBean.getWorkDescrip());
        }
        if (TextUtils.isEmpty(workBean.getWorkAudio())) {
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        } else {
            voiceImg.setTag(workBean.getWorkAudio());
        }
        List<String> workSubmitForm = workBean.getWorkSubmitForm();
        // A null or empty list hides only the label. Each recognised code makes its matching icon
        // visible, unknown codes are ignored and repeated codes set the same icon again. This
        // method never hides an icon.
        if (workSubmitForm == null || workSubmitForm.size() == 0) {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            for (String s : workSubmitForm) {
                if (TextUtils.equals("9605003", s)) {
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605004", s)) {
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605001", s)) {
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605002", s)) {
                    voicetypeImg.setVisibility(View.VISIBLE);
                }
            }
        }
        // A non-empty list gets an adapter whose item clicks come back to onItemClick with a
        // position into this same list.
        stringsImgList = workBean.getWorkImages();
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }

        if (TextUtils.isEmpty(workBean.getWorkVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // Extract a preview frame of the video off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        // The empty header map selects the overload that accepts a URL string
                        // rather than a local file path.
                        mmr.setDataSource(workBean.getWorkVideo(), new HashMap<String, String>());
                        Bitmap bitmap = mmr.getFrameAtTime();
                        if (bitmap != null) {
                            // Views may only be touched on the main thread, so the background is
                            // set there. If no frame is returned, the image keeps its default
                            // background.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(bd);
                                }
                            });
                        }
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        // Releasing in finally frees the retriever whether extraction succeeded or
                        // threw.
                        try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set right away on the main thread, so tapping works before the preview
            // frame arrives.
            workDetailVideoImg.setTag(workBean.getWorkVideo());
        }
        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailEndTime.setVisibility(View.VISIBLE);
            // The raw end-time string is passed through the shared date formatter before it is
            // displayed.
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
     * Builds the task list adapter from the bean and keeps the list for onItemClick. getData calls
     * this once per successful response, and each call adds another divider decoration to the
     * RecyclerView.
     */
    private void setStudentListData(GroupWorkBean workBean) {
        workTaskBeans = workBean.getTaskList();
        detailTaskListAdapter = new GroupWorkDetailTaskListAdapter(workTaskBeans, getApplicationContext());
        detailTaskListAdapter.setOnItemClickListener(this);
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        groupWorkTaskRecycler.addItemDecoration(divider);
        groupWorkTaskRecycler.setAdapter(detailTaskListAdapter);
    }

    /**
     * Posts workId to the group-work detail endpoint. A non-"200" code shows the server message,
     * and a failed request shows a generic error; in both cases the screen stays unfilled.
     */
    private void getData() {
        String url = APIUtils.getPracticeGroupWorkDetailTea(getApplicationContext());
        RequestParams entity = new RequestParams(url);
        entity.addBodyParameter("workId", workId);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("分组作业------" + result);
                WorkByGroupJBeans jBeans = JsonUtils.jsonToJavaBean(result, WorkByGroupJBeans.class);
                // Both setters get the same bean, header first, then the task list.
                if (TextUtils.equals("200", jBeans.code)) {
                    setBlackBoardData(jBeans.getData());
                    setStudentListData(jBeans.getData());
                } else {
                    AlerterUtils.showAlerter(CheckGroupWorkActivity.this, jBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(CheckGroupWorkActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tags are turned into strings with + "", so an untagged voice view gives the text "null"
        // instead of throwing; an untagged video view does nothing.
        switch (view.getId()) {
            case R.id.work_detail_voice_img:
                // The audio player receives the clicked view along with the tag's URL text.
                PlayMp3Utils.getInstance().init(this, view).playMP3(view.getTag() + "");
                break;
            case R.id.work_detail_video_img:
                if (view.getTag() == null) break;
                Uri uri = Uri.parse(view.getTag() + "");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(uri, "video/*");
                try {
                    this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + view.getTag());
                break;
            case R.id.group_work_ranking_txt:
                Intent intent2 = new Intent(this, GroupRankingActivity.class);
                // The ranking screen receives only workId.
                intent2.putExtra("workId", workId);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Only the image case uses this intent; the task case builds its own.
        Intent intent1 = new Intent();
        switch (view.getId()) {
            case R.id.work_detail_item_img:
                // Sends the full list plus the tapped URL. For example, tapping position 1 of [a,
                // b, c] sends imageUrls [a, b, c] and curImageUrl b.
                intent1.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                intent1.putExtra("curImageUrl", stringsImgList.get(position));
                intent1.setClass(this, PhotoBrowserActivity.class);
                startActivity(intent1);
                break;
            case R.id.item_layout:
                // The position indexes workTaskBeans, the same list the adapter was built from in
                // setStudentListData.
                GroupWorkTaskBean task = workTaskBeans.get(position);
                Intent intent = new Intent(this, CheckGroupWorkTaskActivity.class);
                // The task screen needs both ids: taskId picks the task and workId names the
                // assignment it belongs to.
                intent.putExtra("taskId", task.getTaskId());
                intent.putExtra("workId", workId);
                startActivity(intent);
                break;
        }
    }
}
