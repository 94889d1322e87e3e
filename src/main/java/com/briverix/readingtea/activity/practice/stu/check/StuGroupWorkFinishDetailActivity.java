/*
 * Shows a student the details of a finished group homework and the group's submissions. Each time
 * the screen resumes it posts the work id and the current person id to the server and parses the
 * JSON reply. It then fills the task board (title, description, audio, images, video, deadline,
 * submission forms and teacher) and rebuilds the submission list. Media URLs are stored as view
 * tags by the board setup and read back by the click handlers. Taps on a submission row open the
 * student's own submission or another's, or show an alert, depending on submit time, ownership and
 * the report flag.
 */
package com.briverix.readingtea.activity.practice.stu.check;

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
import com.briverix.readingtea.activity.practice.stu.check.adapter.GroupWorkDetailAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupWorkFinishBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupWorkFinishDetailJBeans;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupWorkFinishDetailListBean;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkDetailImageAdapter;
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
 * 学生小组 --- 完成作业详情
 */
@ContentView(R.layout.activity_stu_group_work_finish_detail)
public class StuGroupWorkFinishDetailActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Read from the intent extra "workId", sent with every request and passed on to the
     * own-submission screen.
     */
    private String workId;      //作业id
    private WorkDetailImageAdapter imageAdapter;    //题图片适配器  和老师端共用适配器
    private GroupWorkDetailAdapter taskAdapter;         //班级
    /**
     * Replaced on each successful load and handed to the adapter, so onItemClick positions index
     * this same list.
     */
    private List<GroupWorkFinishDetailListBean> listBeans;        //班级列表数据
    /**
     * The same list object is given to the image adapter, so a clicked position maps straight into
     * this list in onItemClick.
     */
    private List<String> stringsImgList;        //图片集合
    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;     //题标题
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;        //题描述
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;       //题描述内容框
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;       //题语音
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;             //语音图片
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;       //题图片
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;   //题图片集合展示
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;               //题视频
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;           //视频图片
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;             //题结束时间
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;
    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;          //作业方式
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;     //上传图片
    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;      //填写文本
    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;      //上传视频
    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;      //录制语音
    @ViewInject(R.id.work_detail_group_list)
    private RecyclerView workDetailGroupList;     //班级列表
    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;         //老师名称
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;     //任课老师姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because the @ViewInject fields stay null until
        // xUtils binds them to the @ContentView layout.
        x.view().inject(this);
        workId = getIntent().getStringExtra("workId");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the data when the user returns from a
        // detail screen; each return sends a new request and rebuilds the list adapter.
        getWorkData();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the video and voice images use this activity's onClick; image thumbnails and
        // submission rows report through onItemClick via their adapters.
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
    }

    /**
     * 把作业数据添加到黑板
     */
    private void setBlackBoardData(final GroupWorkFinishBean workBean) {
        // Each optional section hides both its label and its content when the value is empty;
        // INVISIBLE keeps the space they take in the layout.
        workDetailWorkNameTxt.setText(workBean.getWorkName());      //标题
        if (TextUtils.isEmpty(workBean.getWorkDescrip())) {
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        } else {
            descContentDdit.setText(workBean.getWorkDescrip());
        }
        if (TextUtils.isEmpty(workBean.getHomeworkAudio())) {
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        } else {
            // The audio URL travels to onClick as this view's tag.
            voiceImg.setTag(workBean.getHomeworkAudio());
        }
        stringsImgList = workBean.getHomeworkImages();
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }
        if (TextUtils.isEmpty(workBean.getHomeworkVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // The thumbnail is made on a separate thread, because reading the video source and
            // decoding a frame is slow work for the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    {
                        //获取视频第一帧的图片
                        MediaMetadataRetriever media = new MediaMetadataRetriever();//创建MediaMetadataRetriever对象
                        try {
                            media.setDataSource(workBean.getHomeworkVideo(), new HashMap<String, String>());
                            final Bitmap bitmap = media.getFrameAtTime();//获取第一帧图片的bitmap对象
                            if (bitmap != null) {
                                // The view can only be changed on the main thread, so the finished
                                // bitmap is posted back through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                        workDetailVideoImg.setBackground(drawable);
                                    }
                                });
                            }
                        } catch (RuntimeException e) {
                            // If the video can't be read, the image keeps its layout background;
                            // the tag is still set below, so a tap still opens the player.
                            e.printStackTrace();
                        } finally {
                            // Releasing in finally frees the retriever whether or not a frame was
                            // obtained.
                            try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                        }
                    }
                }
            }).start();
            // The tag is set right away, not by the thread, so the video can be opened before its
            // thumbnail appears.
            workDetailVideoImg.setTag(workBean.getHomeworkVideo());
        }
        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailEndTime.setVisibility(View.VISIBLE);
            // The label is made visible again here and the date is shown in yyyy-MM-dd form.
            workDetailEndTimeTxt.setText(CommonUtil.strToFormatDate(workBean.getEndTime(), "yyyy-MM-dd"));   //结束时间格式化
        }
        List<String> workFroms = workBean.getWorkForms();           //获取作业的多种表现形式
        if (workFroms == null || workFroms.size() == 0) {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            // Each of the four known codes makes one form icon visible; unknown codes are skipped,
            // and a repeated code only sets the same icon again.
            for (String workFrom : workFroms) {
                if (TextUtils.equals("9605003", workFrom)) {
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605004", workFrom)) {
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605001", workFrom)) {
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605002", workFrom)) {
                    voicetypeImg.setVisibility(View.VISIBLE);
                }
            }
        }
        if (TextUtils.isEmpty(workBean.getTeacherName())) {
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(workBean.getTeacherName());
        }
    }

    /**
     * 添加学生列表数据
     */
    private void setStudentListData() {
        // A new adapter is built on every load rather than updating the old one, so the list shown
        // always matches the listBeans that onItemClick reads.
        taskAdapter = new GroupWorkDetailAdapter(listBeans, getApplicationContext());
        taskAdapter.setOnItemClickListener(this);
        // 每次 onResume 都会重新加载，分割线只添加一次
        if (workDetailGroupList.getItemDecorationCount() == 0) {
            workDetailGroupList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        }
        workDetailGroupList.setAdapter(taskAdapter);
    }

    /**
     * 获取网络数据
     */
    private void getWorkData() {
        String path = APIUtils.getPracticeGroupWorkFinishDetail(getApplicationContext());
        RequestParams params = new RequestParams(path);
        // The server picks the work by workId and the caller by the personId kept by CommonUtil.
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生分组作业已完成详情------" + result);
                GroupWorkFinishDetailJBeans bean = JsonUtils.jsonToJavaBean(result, GroupWorkFinishDetailJBeans.class);
                // The code is compared as the string "200"; any other code shows the server's msg
                // in a red alert and leaves the screen as it was.
                if (TextUtils.equals("200", bean.code)) {
                    // listBeans must be set before setStudentListData, which passes it to the new
                    // adapter.
                    listBeans = bean.getData().getWorkSubmitList();
                    setBlackBoardData(bean.getData());
                    setStudentListData();
                } else {
                    AlerterUtils.showAlerter(StuGroupWorkFinishDetailActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure shows the same generic red alert and leaves the current
                // content in place.
                AlerterUtils.showAlerter(StuGroupWorkFinishDetailActivity.this, "服务器错误", "", R.color.red);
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
        switch (view.getId()) {
            case R.id.work_detail_video_img:        //播放视频
                // The tag is set only when the work has a video; without this guard Uri.parse
                // would get the text "null".
                if (view.getTag() == null) break;
                Uri uri = Uri.parse(view.getTag() + ""); // 调用系统自带的播放器
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + view.getTag());
                break;
            case R.id.work_detail_voice_img:
                //播放语音
                PlayMp3Utils.getInstance().init(this, view).playMP3(view.getTag() + "");
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // Both adapters share this listener, and the clicked view's id tells a thumbnail tap from
        // a submission row tap.
        switch (v.getId()) {
            case R.id.work_detail_item_img:         //题图片点击
                Intent it = new Intent();
                // The browser gets every image URL plus the tapped one; tapping position 1 of [a,
                // b, c] sends all three with b as the current image.
                it.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                it.putExtra("curImageUrl", stringsImgList.get(position));
                it.setClass(this, PhotoBrowserActivity.class);
                startActivity(it);
                break;
            case R.id.item_layout:
                //item点击
                GroupWorkFinishDetailListBean finishDetailBean = listBeans.get(position);
                // The checks run in order: unfinished first, then own work, then reported work,
                // then others' work. A reported submission of the student's own still opens,
                // because isMine is tested before isInformed.
                if (TextUtils.isEmpty(finishDetailBean.getSubmitTime())) {
                    AlerterUtils.showAlerter(this, "作业未完成", "", R.color.red);
                } else if (finishDetailBean.getIsMine() == 1) {
                    //自己的作业
                    Intent itMine = new Intent(this, StuGroupWorkTaskFinishDetailActivity.class);
                    // The own-submission screen gets both workId and submitId, while the
                    // other-submission screen gets only submitId.
                    itMine.putExtra("workId", workId);
                    itMine.putExtra("submitId", finishDetailBean.getSubmitId());
                    startActivity(itMine);
                } else if (TextUtils.equals("1", finishDetailBean.getIsInformed() + "")) {
                    AlerterUtils.showAlerter(this, "作业被举报", "", R.color.red);
                } else {
                    //其他的作业
                    Intent itOther = new Intent(this, StuGroupWorkOtherDetailActivity.class);
                    itOther.putExtra("submitId", finishDetailBean.getSubmitId());
                    startActivity(itOther);
                }
                break;
        }
    }
}
