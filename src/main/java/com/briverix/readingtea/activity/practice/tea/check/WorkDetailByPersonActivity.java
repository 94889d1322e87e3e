/*
 * Shows one assignment to a teacher and lists the students' submissions for it. It takes workId
 * from the launching Intent and posts it with the current personId. On a "200" response it fills
 * the blackboard section and the student list, both from the same ClassWorkBean. Each optional
 * section is hidden with INVISIBLE when its field is empty, so its layout space stays reserved.
 * The audio and video URLs are stored as view tags, and the image and student lists are kept in
 * fields, so onClick and onItemClick rely on getData having bound that data first.
 */
package com.briverix.readingtea.activity.practice.tea.check;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import com.briverix.readingtea.activity.practice.tea.check.adapter.ClassWorkDetailStuListAdapter;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkDetailImageAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.ClassWorkBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.ClassWorkStudentBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.WorkByClassJBeans;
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
 * 按人批改作业
 */
@ContentView(R.layout.activity_work_detail_by_person)
public class WorkDetailByPersonActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;

    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;

    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;

    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;

    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;

    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;

    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;

    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;

    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;

    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;

    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;

    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;

    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;

    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;

    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;

    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;

    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;

    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;

    @ViewInject(R.id.work_detail_student_finish_num_txt)
    private TextView workDetailStudentFinishNumTxt;

    @ViewInject(R.id.work_detail_student_list)
    private RecyclerView workDetailStudentList;

    /**
     * Assignment id read from the "workId" Intent extra and sent as the request's workId body
     * parameter.
     */
    private String workId;

    private ClassWorkDetailStuListAdapter stuListAdapter;
    private WorkDetailImageAdapter imageAdapter;

    /**
     * Student submissions from the successful response. onItemClick indexes this list by adapter
     * position, so it must be the same list the student adapter was built on.
     */
    private List<ClassWorkStudentBean> studentBeans;
    /**
     * Image URLs of the assignment, shared by the image adapter and the photo browser Intent. It
     * is null until data arrives.
     */
    private List<String> stringsImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which sets listeners on injected views.
        x.view().inject(this);
        workId = getIntent().getStringExtra("workId");
        initView();
        // getData runs after initView so the click listeners are in place before any data is bound
        // to the views.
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
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
    }

    /**
     * 显示黑板信息
     */
    private void setBlackBoardData(ClassWorkBean workBean) {
        workDetailWorkNameTxt.setText(workBean.getWorkName());
        // An empty or null description hides both the label and the text box. Otherwise the text
        // box shows the description.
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
            // The audio URL is carried on the view tag, and onClick passes that tag to
            // PlayMp3Utils.
            voiceImg.setTag(workBean.getWorkAudio());
        }

        stringsImgList = workBean.getWorkImages();
        // A null list and an empty list both hide the photo section. A non-empty list gets a new
        // adapter with this activity as its listener, so taps on images arrive in onItemClick.
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            //存在的话添加图片列表
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }
        if (TextUtils.isEmpty(workBean.getWorkVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            //通过异步线程创建缩略图
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reading a remote frame with MediaMetadataRetriever blocks, so it runs on a
                    // separate thread. The bitmap is then posted back through runOnUiThread,
                    // because views may only be changed on the UI thread. The empty HashMap adds
                    // no request headers.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        //根据文件路径获取缩略图
                        retriever.setDataSource(workBean.getWorkVideo(), new HashMap());
                        //获得第一帧图片
                        final Bitmap bitmap = retriever.getFrameAtTime();
                        // getFrameAtTime can return null when no frame is decoded, and the video
                        // view then keeps its existing background.
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(drawable);
                                }
                            });
                        }
                    } catch (RuntimeException e) {
                        // setDataSource throws a RuntimeException subtype on an unreadable source,
                        // and the thumbnail is then skipped.
                        e.printStackTrace();
                    } finally {
                        // release runs in every case to free the retriever. It declares
                        // IOException on newer API levels, which is why it has its own catch.
                        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set at once, apart from the thumbnail thread, so the play tap works
            // whether or not a thumbnail ever appears.
            workDetailVideoImg.setTag(workBean.getWorkVideo());
        }
        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            // The deadline label is made VISIBLE explicitly, while the other sections keep their
            // layout visibility when filled.
            workDetailEndTime.setVisibility(View.VISIBLE);
            workDetailEndTimeTxt.setText(workBean.getEndTime());

        }
        List<String> workSubmitForm = workBean.getWorkSubmitForm();
        // Each known form code turns on its matching type icon, and unknown codes are ignored. For
        // example, ["9605003", "9605002"] shows imgtypeImg and voicetypeImg, and the other two
        // icons keep their layout visibility.
        if (workSubmitForm == null || workSubmitForm.size() == 0) {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            for (String type : workSubmitForm) {
                if (TextUtils.equals("9605003", type)) {
                    //图片
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605004", type)) {
                    //文本
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605001", type)) {
                    //视频
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605002", type)) {
                    //语音
                    voicetypeImg.setVisibility(View.VISIBLE);
                }
            }
        }
        // An empty teacher name hides both the label and the name text.
        if (TextUtils.isEmpty(workBean.getTeacherName())) {
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(workBean.getTeacherName());
        }
    }

    private void setStudentListData(ClassWorkBean workBean) {
        // The list reference is kept so that onItemClick can look up the tapped student by
        // position.
        studentBeans = workBean.getWorkSubmitList();
        stuListAdapter = new ClassWorkDetailStuListAdapter(studentBeans, getApplicationContext());
        stuListAdapter.setOnItemClickListener(this);
        // Each call adds one more divider decoration. getData is called only from onCreate, so
        // only one is added.
        workDetailStudentList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        workDetailStudentList.setAdapter(stuListAdapter);
        // The counts are built as HTML so that Html.fromHtml can color them. For example, a finish
        // count of "3" and a work count of 20 give 学生作业( 3/20), with "3/20" in the font color. An
        // empty finish count is shown as "0".
        String str1 = "学生作业(<font color='#ff2397D3'> ";
        String str2 = TextUtils.isEmpty(workBean.getWorkFinishCount()) ? "0" : workBean.getWorkFinishCount();
        String str3 = "/" + workBean.getWorkCount() + "</font>)";
        String endStr = str1 + str2 + str3;
        workDetailStudentFinishNumTxt.setText(Html.fromHtml(endStr));
    }


    private void getData() {
        // Posts workId and the logged-in personId as form body parameters, and handles the reply
        // in the callback below.
        String url = APIUtils.getPracticeWorkDetailByClassOrPersonTea(getApplicationContext());
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("workId", workId);
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("BypersonTea------" + result);
                WorkByClassJBeans workByClassJBeans = JsonUtils.jsonToJavaBean(result, WorkByClassJBeans.class);
                // Only code "200" counts as success, and both binders then read the same data
                // object. Any other code shows the server's msg in a red alert.
                if (TextUtils.equals("200", workByClassJBeans.code)) {
                    //显示成功
                    setBlackBoardData(workByClassJBeans.getData());
                    setStudentListData(workByClassJBeans.getData());
                } else {
                    AlerterUtils.showAlerter(WorkDetailByPersonActivity.this, workByClassJBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows a generic server error alert, and the screen stays
                // unfilled.
                AlerterUtils.showAlerter(WorkDetailByPersonActivity.this, "服务器错误", "", R.color.red);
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
    public void onClick(View v) {
        // Handles taps on the video thumbnail and the audio icon. Both read the URL that
        // setBlackBoardData stored as the view tag.
        switch (v.getId()) {
            case R.id.work_detail_video_img:
                //播放视频
                if (v.getTag() == null) break;
                Uri uri = Uri.parse(v.getTag() + "");
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setDataAndType(uri, "video/*");
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + v.getTag());
                break;
            // The audio tap reuses the shared PlayMp3Utils instance, binding it to this activity
            // and the tapped view before playing the tag's URL.
            case R.id.work_detail_voice_img:
                //播放录音
                PlayMp3Utils.getInstance().init(WorkDetailByPersonActivity.this, v).playMP3(v.getTag() + "");
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long row_id) {
        // Both adapters report to this one listener, so the clicked view's id picks the source.
        // item_layout comes from a student row, and work_detail_item_img comes from an image.
        switch (view.getId()) {
            case R.id.item_layout:
                //学生点击事件
                ClassWorkStudentBean item = studentBeans.get(position);
                // A student whose isInformed is "1" opens directly. Otherwise an empty submit time
                // means nothing was handed in, and an alert is shown instead. Both opening paths
                // pass submitId to OnePersonWorkActivity.
                if (TextUtils.equals("1", item.getIsInformed())) {
                    Intent intent = new Intent(WorkDetailByPersonActivity.this, OnePersonWorkActivity.class);
                    intent.putExtra("submitId", item.getSubmitId());
                    startActivity(intent);
                } else {
                    //判断是否提交
                    if (TextUtils.isEmpty(item.getSubmitTime())) {
                        AlerterUtils.showAlerter(WorkDetailByPersonActivity.this, "作业未完成", "", R.color.red);
                    } else {
                        //进入一个人作业
                        Intent intent = new Intent(WorkDetailByPersonActivity.this, OnePersonWorkActivity.class);
                        intent.putExtra("submitId", item.getSubmitId());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.work_detail_item_img:
                //图片点击
                Intent intent = new Intent();
                String[] urls;
                // The browser receives every URL as an array plus the tapped URL, so it can start
                // at that image and page through the rest.
                urls = stringsImgList.toArray(new String[stringsImgList.size()]);
                intent.putExtra("imageUrls", urls);
                intent.putExtra("curImageUrl",
                        stringsImgList.get(position));
                intent.setClass(WorkDetailByPersonActivity.this, PhotoBrowserActivity.class);
                startActivity(intent);
                break;
        }
    }
}
