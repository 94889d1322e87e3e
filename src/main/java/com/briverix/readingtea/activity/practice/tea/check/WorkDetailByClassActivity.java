/*
 * Shows a teacher one class assignment, with its details and the list of student submissions.
 * onCreate injects the views and reads workId from the intent. Each onResume posts workId and the
 * current person id to the server. A reply with code "200" fills the assignment panel first and
 * then the student list, and both are built from the same data object. The shared fields
 * studentBeans and stringsImgList are replaced on every load, and onItemClick reads them by the
 * position the adapters report. Click handling sends voice and video taps to onClick, and taps on
 * a student or an image to onItemClick.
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
 * 班级作业-学生列表（教师）
 */
@ContentView(R.layout.activity_work_detail_by_class)
public class WorkDetailByClassActivity extends AppCompatActivity
        implements View.OnClickListener, OnItemClickListener{


    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;//作业名称

    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;//作业描述标题

    /**
     * The description is shown in an EditText rather than a TextView, and this activity only sets
     * its text.
     */
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;//作业描述内容

    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;//语音标题

    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;//语音播放按钮

    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;//提交方式标题

    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;//图片提交方式

    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;//语音提交方式

    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;//视频提交方式

    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;//文本提交方式

    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;//图片标题

    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;//视频标题

    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;//视频播放按钮

    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;//截至时间名称

    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;//截至时间

    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;//设置老师名称

    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;//老师姓名

    @ViewInject(R.id.work_detail_student_finish_num_txt)
    private TextView workDetailStudentFinishNumTxt;//学生完成作业数量

    @ViewInject(R.id.work_detail_student_list)
    private RecyclerView workDetailStudentList;//学生列表

    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;//图片列表

    /**
     * Read once from the "workId" intent extra and sent as the workId body parameter on every
     * reload.
     */
    private String workId;
    /**
     * Replaced on each successful load; onItemClick indexes it with the position from the student
     * adapter.
     */
    private List<ClassWorkStudentBean> studentBeans;
    private WorkDetailImageAdapter imageAdapter;
    private ClassWorkDetailStuListAdapter stuListAdapter;
    /**
     * Image URLs from the last load; used both by the image adapter and by the photo browser in
     * onItemClick.
     */
    private List<String> stringsImgList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView sets listeners on injected views.
        x.view().inject(this);
        workId = getIntent().getStringExtra("workId");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here rather than in onCreate refreshes the counts and list each time the
        // screen returns, for example after viewing a student in OnePersonWorkActivity.
        getData();

    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only these two views use this activity's onClick, which tells them apart by view id.
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
    }

    /**
     * 设置班级作业黑板展示数据
     * @param workBean
     */
    private void setBlackBoardData(final ClassWorkBean workBean) {
        // Sections with no data are set INVISIBLE, which keeps their layout space; apart from the
        // end-time label, nothing here sets a hidden view back to VISIBLE.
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
            // The audio URL is kept in the view tag, and onClick reads it back to play.
            voiceImg.setTag(workBean.getWorkAudio());
        }

        List<String> submitTypeList = workBean.getWorkSubmitForm();
        // Each recognised submit-form code makes one of the four type icons visible, and codes
        // that match none are ignored; a null or empty list hides only the title.
        if (submitTypeList != null && submitTypeList.size() != 0) {
            for (String submitType : submitTypeList) {
                if (TextUtils.equals("9605003",submitType)) {
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605004",submitType)) {
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605001",submitType)) {
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605002",submitType)) {
                    voicetypeImg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        }
        stringsImgList = workBean.getWorkImages();
        if (stringsImgList != null && stringsImgList.size() != 0) {
            // A new adapter is built on each load; its item clicks reach onItemClick with the id
            // work_detail_item_img.
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        } else {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);

        }
        if (TextUtils.isEmpty(workBean.getWorkVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // The frame is extracted off the main thread because setDataSource on a URL can block
            // on the network; the result goes back to the view through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    //根据视频路径获取缩略图
                    try {
                        // The empty map means no extra request headers; getFrameAtTime() with no
                        // arguments picks a frame near the start of the video.
                        retriever.setDataSource(workBean.getWorkVideo(), new HashMap());
                        final Bitmap bitmap = retriever.getFrameAtTime();
                        // If no frame can be decoded, the button keeps its existing background.
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //返回的bitmap即为缩略图
                                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(drawable);
                                }
                            });

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Released in finally, so the retriever is freed even when setDataSource
                        // or frame extraction throws.
                        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set at once, without waiting for the thumbnail thread, so tapping play
            // works even if no frame is ever extracted.
            workDetailVideoImg.setTag(workBean.getWorkVideo());
        }
        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailEndTime.setVisibility(View.VISIBLE);
            workDetailEndTimeTxt.setText(CommonUtil.strToFormatDate(workBean.getEndTime(),null));
        }
        if (TextUtils.isEmpty(workBean.getTeacherName())) {
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(workBean.getTeacherName());
        }
    }

    /**
     * 设置学生列表
     * @param bean
     */
    private void setStudentListData(ClassWorkBean bean) {
        // The adapter is rebuilt from the fresh list on each load, and the item listener is wired
        // to this activity again.
        studentBeans = bean.getWorkSubmitList();
        stuListAdapter = new ClassWorkDetailStuListAdapter(studentBeans,getApplicationContext());
        stuListAdapter.setOnItemClickListener(this);
        //数据在每次onResume时重新加载，分割线只添加一次
        if (workDetailStudentList.getItemDecorationCount() == 0) {
            workDetailStudentList.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
                    DividerItemDecoration.VERTICAL));
        }
        workDetailStudentList.setAdapter(stuListAdapter);

        // Builds HTML so that only the count is coloured. For example, a finish count of "12" and
        // a work count of 30 give "学生作业( 12/30)". An empty finish count shows as "0", but the work
        // count is used as it comes.
        String finishStr = "学生作业(<font color='#ff2397D3'> " + (TextUtils.isEmpty(bean.getWorkFinishCount()) ? "0" : bean.getWorkFinishCount()) + "/" +
                bean.getWorkCount() +"</font>)";
        workDetailStudentFinishNumTxt.setText(Html.fromHtml(finishStr));

    }

    /**
     * 获取数据
     */
    private void getData() {
        // The endpoint is taken from APIUtils, and the request is a form POST through xUtils.
        String url = APIUtils.getPracticeWorkDetailByClassOrPersonTea(getApplicationContext());

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("ByClassTea------" + s);
                WorkByClassJBeans beans = JsonUtils.jsonToJavaBean(s, WorkByClassJBeans.class);
                // The status code is compared as a string; on success the panel is filled before
                // the list, both from beans.getData().
                if (TextUtils.equals("200", beans.code)) {
                    setBlackBoardData(beans.getData());
                    setStudentListData(beans.getData());
                } else {
                    // Any other code shows the server's msg in a red alert and leaves the screen
                    // as it was.
                    AlerterUtils.showAlerter(WorkDetailByClassActivity.this,
                            beans.msg,
                            "",
                            R.color.red);
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any network or parse failure that xUtils reports lands here and shows the same
                // generic server-error alert.
                AlerterUtils.showAlerter(WorkDetailByClassActivity.this,
                        "服务器错误",
                        "",
                        R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_detail_voice_img:

                // Concatenating the tag with "" turns it into a String. When the work has no
                // audio, the button is invisible, so it cannot be tapped.
                PlayMp3Utils.getInstance().init(this, v).playMP3(v.getTag() + "");
                break;
            case R.id.work_detail_video_img:

                // The tag is null if no video has been loaded yet.
                if (v.getTag() == null) break;
                Uri uri2 = Uri.parse(v.getTag()+"");
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                //uri和type分别为视频的路径和类型
                intent2.setDataAndType(uri2, "video/*");
                try {
                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---"+v.getTag());
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Both adapters report to this method, and the clicked view's id tells which list the
        // position belongs to.
        switch (view.getId()) {
            case R.id.item_layout:
                ClassWorkStudentBean workStudentBean = studentBeans.get(position);
                // A student with isInformed "1" always opens the detail view. Otherwise, an empty
                // submit time shows "作业未完成" instead of opening it. For example, isInformed "0"
                // with no submit time gives the alert, while any submit time opens
                // OnePersonWorkActivity with the submitId.
                if(TextUtils.equals("1", workStudentBean.getIsInformed())){
                    Intent intentSgin=new Intent(this,OnePersonWorkActivity.class);
                    intentSgin.putExtra("submitId",workStudentBean.getSubmitId());
                    startActivity(intentSgin);

                } else if (TextUtils.isEmpty(workStudentBean.getSubmitTime())) {
                    AlerterUtils.showAlerter(this, "作业未完成", "", R.color.red);
                } else {
                    Intent intentSgin=new Intent(this,OnePersonWorkActivity.class);

                    intentSgin.putExtra("submitId",workStudentBean.getSubmitId());
                    startActivity(intentSgin);
                }
                break;
            case R.id.work_detail_item_img:
                Intent intent=new Intent();
                // The full URL array is passed with the tapped URL, so the photo browser can open
                // at that image and still page through the rest.
                intent.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                intent.putExtra("curImageUrl",stringsImgList.get(position));
                intent.setClass(this, PhotoBrowserActivity.class);
                startActivity(intent);

                break;
        }

    }
}
