/*
 * Shows a teacher the details of one reported work submission, named by the "submitId" intent
 * extra, and lets them act on it. onCreate injects the views and wires the click handlers, then
 * posts a detail request; its response fills the text, audio, image, video, group and reporter
 * sections through setData. The menu image opens a bottom dialog whose options post either showjob
 * or reCalljob for the same submitId, and each result is shown as an alert. setData keeps the
 * audio and video URLs as view tags and the image URLs in a field, and the later click handlers
 * read them back from there.
 */
package com.briverix.readingtea.activity.practice.tea.report;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoBrowserActivity;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkDetailImageAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.WarningWorkDetailBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.WarningWorkDetailJBeans;
import com.briverix.readingtea.activity.practice.tea.report.adapter.ReportPersonAdapter;
import com.briverix.readingtea.activity.practice.tea.report.bean.ReportPersonBean;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.util.PlayMp3Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教师端-举报作业详情
 */
@ContentView(value = R.layout.activity_report_work_detail)
public class ReportWorkDetailActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {
    /**
     * Fields marked with ViewInject are filled by x.view().inject in onCreate; the others start
     * null and are assigned later in initView or setData.
     */
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;
    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;
    /**
     * Read from the intent in onCreate and sent as the "submitId" body parameter by all three
     * requests; it is null if the extra was not supplied.
     */
    private String submitId;
    /**
     * Not injected; initView looks it up with findViewById.
     */
    private ImageView reportMemberMenuImg;
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;
    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;
    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;
    private WorkDetailImageAdapter imageAdapter;
    /**
     * Holds the image URLs from the last setData; onItemClick indexes into it, and that only fires
     * from the adapter, which is created only when the list is non-empty.
     */
    private List<String> stringsImgList;
    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;
    @ViewInject(R.id.group_work_task_submit_persons_txt)
    private TextView submitPersonsTxt;
    @ViewInject(R.id.group_work_task_persons_txt)
    private TextView groupPersonsTxt;
    @ViewInject(R.id.group_work_task_persons)
    private TextView grouPersons;
    @ViewInject(R.id.work_detail_submit_time)
    private TextView workDetailSubmitTime;
    @ViewInject(R.id.work_detail_submit_time_txt)
    private TextView submitTimeTxt;
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;
    @ViewInject(R.id.report_members_txt)
    private TextView reportMembersTxt;
    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;
    @ViewInject(R.id.report_person_recycler)
    private RecyclerView recyclerView;
    private List<ReportPersonBean> personBeans;

    /**
     * A new dialog is built on each showBottomMenu call; the field keeps the latest one so
     * dismissBottomMenu can close it.
     */
    private Dialog bottomDialog;
    private ReportPersonAdapter personAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView sets listeners on injected fields that are
        // null until injection.
        x.view().inject(this);
        submitId = getIntent().getStringExtra("submitId");
        initView();
        // Runs after initView so the click handlers already exist; the views are filled only once
        // the asynchronous response arrives.
        getData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reportMemberMenuImg = findViewById(R.id.report_member_menu_img);
        reportMemberMenuImg.setOnClickListener(this);
        //点击视频图片，播放视频
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
    }

    private void getData() {
        String url = APIUtils.getPracticeReportWorkDetailTea(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId", submitId);
        // Unlike the two action requests, the detail request also sends the current user's person
        // id.
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("举报作业详情-----" + result);

                // The response code is compared as the string "200"; any other code shows the
                // server's msg in a red alert and leaves the views unfilled.
                WarningWorkDetailJBeans workDetailJBeans = JsonUtils.jsonToJavaBean(result, WarningWorkDetailJBeans.class);
                if (TextUtils.equals("200", workDetailJBeans.code)) {
                    setData(workDetailJBeans.getData());
                } else {
                    AlerterUtils.showAlerter(ReportWorkDetailActivity.this, workDetailJBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or server failure gets the same generic red alert.
                AlerterUtils.showAlerter(ReportWorkDetailActivity.this, "服务器错误", "", R.color.red);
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
     * Posts only submitId; on code "200" it shows a blue success alert and does not reload the
     * details, so the screen keeps showing the earlier data.
     */
    private void reCalljob() {
        String url = APIUtils.getPracticeRecallJobTea(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId", submitId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("退回作业-----" + result);
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", commonBean.code)) {
                    AlerterUtils.showAlerter(ReportWorkDetailActivity.this, "成功", "", R.color.blue);
                } else {
                    AlerterUtils.showAlerter(ReportWorkDetailActivity.this, commonBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(ReportWorkDetailActivity.this, "服务器错误", "", R.color.red);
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
     * Same request shape as reCalljob, but it hits the endpoint that sets the work back to
     * visible.
     */
    private void showjob() {
        String url = APIUtils.getPracticeShowJobTea(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId",submitId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("作业设置为显示状态-----"+result);
                CommonBean commonBean =JsonUtils.jsonToJavaBean(result,CommonBean.class);
                if (TextUtils.equals("200",commonBean.code)){
                    AlerterUtils.showAlerter(ReportWorkDetailActivity.this,"成功","",R.color.blue);
                }else {
                    AlerterUtils.showAlerter(ReportWorkDetailActivity.this,commonBean.msg,"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(ReportWorkDetailActivity.this,"服务器错误","",R.color.red);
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
     * 显示底部菜单
     */
    private void showBottomMenu() {
        // Inflated with a null parent, so the window size set below decides the dialog's width and
        // height.
        bottomDialog = new Dialog(ReportWorkDetailActivity.this, R.style.transparentFrameWindowStyle);
        LinearLayout baseView = (LinearLayout)
                LayoutInflater.from(ReportWorkDetailActivity.this).inflate(R.layout.layout_bottom_dialog_person_work, null);
        // All three dialog options route to this activity's onClick, which tells them apart by
        // view id.
        TextView visbility = baseView.findViewById(R.id.cancel_txt);
        visbility.setOnClickListener(this);
        TextView delWork = baseView.findViewById(R.id.visibility_txt);
        delWork.setOnClickListener(this);
        TextView delFile = baseView.findViewById(R.id.delete_txt);
        delFile.setOnClickListener(this);
        bottomDialog.setContentView(baseView);
        Window window = bottomDialog.getWindow();
        // Full width and wrapped height, set after setContentView, so the menu spans the screen
        // bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);  //底部显示
        window.setWindowAnimations(R.style.main_menu_animstyle);  //设置窗口弹出动画
        bottomDialog.show();
    }

    /**
     * 取消底部菜单
     */
    private void dismissBottomMenu() {
        // Guards against a call before the menu has ever been shown, when the field is still null.
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * 设置数据
     */
    private void setData(final WarningWorkDetailBean workBean) {
        // Each section follows one pattern: an empty value hides both label and content with
        // INVISIBLE, which keeps their space in the layout, instead of GONE.
        if (TextUtils.isEmpty(workBean.getWorkContent())) {
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        } else {
            descContentDdit.setText(workBean.getWorkContent());
        }
        if (TextUtils.isEmpty(workBean.getWorkAudio())) {
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        } else voiceImg.setTag(workBean.getWorkAudio());
        stringsImgList = workBean.getWorkImages();
        // A null or empty list hides the section; otherwise the adapter gets this activity as its
        // item listener, so tapping an image reaches onItemClick.
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this
            );
            workDetailPhotoListView.setAdapter(imageAdapter);

        }
        if (TextUtils.isEmpty(workBean.getWorkVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // Extracting a frame from a remote video can block on the network, so it runs on a
            // worker thread rather than the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        // The URL is opened with an empty header map.
                        mmr.setDataSource(workBean.getWorkVideo(), new HashMap<String, String>());
                        // 取得视频的一帧图片作为预览
                        final Bitmap bitmap = mmr.getFrameAtTime();
                        if (bitmap != null)
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(bmpDraw);
                                }
                            });
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            // Release runs in finally so the retriever's native resources are
                            // freed on both the success and failure paths.
                            mmr.release();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }).start();

            // Set right away on the UI thread, independent of the worker, so the video can be
            // played before its preview appears.
            workDetailVideoImg.setTag(workBean.getWorkVideo());
        }
        submitPersonsTxt.setText(workBean.getSubmitName());
        if (TextUtils.isEmpty(workBean.getSubmitTime())) {
            workDetailSubmitTime.setVisibility(View.INVISIBLE);
            submitTimeTxt.setVisibility(View.INVISIBLE);
        } else submitTimeTxt.setText(workBean.getSubmitTime());
        List<String> groupStuNames = workBean.getGroupStuNames();
        if (groupStuNames != null) {
            // Joins the names with commas, for example ["A", "B"] becomes "A,B"; a non-null empty
            // list gives an empty string and keeps the section visible.
            String names = StringUtils.join(groupStuNames.toArray(), ",");
            groupPersonsTxt.setText(names);
        } else {
            grouPersons.setVisibility(View.INVISIBLE);
            groupPersonsTxt.setVisibility(View.INVISIBLE);
        }
        // The reporter list from getInforms goes straight into the adapter, which builds its rows
        // from it.
        personAdapter = new ReportPersonAdapter(workBean.getInforms(),this);
        recyclerView.setAdapter(personAdapter);


    }

    @Override
    public void onClick(View v) {
        // Handles the detail views wired in initView and the dialog options wired in
        // showBottomMenu, dispatching on the clicked view's id.
        switch (v.getId()) {
            case R.id.report_member_menu_img:
                showBottomMenu();
                break;
            case R.id.visibility_txt:  // 作业显示
                dismissBottomMenu();
                showjob();
                break;
            case R.id.delete_txt:  //退回作业
                dismissBottomMenu();
                reCalljob();
                break;
            case R.id.cancel_txt: //取消
                dismissBottomMenu();
                break;
            case R.id.work_detail_video_img://点击视频图片，播放视频
                // The tag is null when the video section was hidden or no details have loaded yet,
                // so the tap does nothing.
                if (v.getTag() == null) break;
                Uri uri = Uri.parse("" + v.getTag());//取得播放路径
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with a video MIME type lets any installed player open the URL; if
                // none exists, ActivityNotFoundException is caught and only logged.
                intent.setDataAndType(uri, "video/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + v.getTag());
                break;
            case R.id.work_detail_voice_img://播放录音
                // Passes the clicked view and its tag converted to text to the shared PlayMp3Utils
                // instance, which plays the URL.
                PlayMp3Utils.getInstance().init(this, v).playMP3(v.getTag() + "");
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long v_index) {
        // Only taps on an item's image view open the browser; other views in the row are ignored.
        if (v.getId() == R.id.work_detail_item_img) {//点击列表图片item时，跳转到大图
            Intent intent = new Intent();
            // The whole list goes as an array along with the tapped URL; for example, position 2
            // of three URLs sends the third one as curImageUrl.
            intent.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
            intent.putExtra("curImageUrl", stringsImgList.get(position));
            intent.setClass(this, PhotoBrowserActivity.class);
            startActivity(intent);
        }
    }
}
