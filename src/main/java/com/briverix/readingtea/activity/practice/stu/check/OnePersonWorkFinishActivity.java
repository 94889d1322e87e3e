/*
 * Shows a student's own submitted homework beside the teacher's assignment and lets the student
 * edit and resubmit it. onCreate reads submitId and workId from the intent, wires the views and
 * both media grids, then posts submitId and the person id to load the details. On success,
 * setBlackboardData fills in the teacher's requirements and setMyWorkData loads the student's
 * previous answer into the same lists the grids display. The edit button switches between view
 * mode and edit mode, and adding media or recording audio changes that shared state. Submitting
 * first runs checkWorkParameter against the required forms and then builds one multipart post from
 * the text, images, video and audio.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoBrowserActivity;
import com.briverix.readingtea.activity.practice.stu.check.adapter.WorkDetailMyImgAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.FinishWorkDetailBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.FinishWorkDetailJBeans;
import com.briverix.readingtea.activity.practice.tea.check.adapter.WorkDetailImageAdapter;
import com.briverix.readingtea.adapter.GridImageAdapter;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.Mp3RecordCallback;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.myView.FullyGridLayoutManager;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.ImageAndVideoChoiceUtils;
import com.briverix.readingtea.util.JsonUtils;
import com.briverix.readingtea.util.LogUtils;
import com.briverix.readingtea.util.PlayMp3Utils;
import com.briverix.readingtea.util.RecordMP3Util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>
 * 描述：学生 完成个人作业详情界面
 * 包含：1、教师上传的作业详情,学生根据类型上传
 * 2、个人完成作业情况
 * 3、查看同学的作业,点评同学的作业
 */
@ContentView(R.layout.activity_one_person_work_finish2)
public class OnePersonWorkFinishActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener, Mp3RecordCallback {

    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;

    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;

    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;

    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;

    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;

    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;

    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;

    /**
     * Created only when the assignment has images; it shows stringsImgList and reports clicks to
     * onItemClick on this activity.
     */
    private WorkDetailImageAdapter imageAdapter;
    /**
     * Read from the intent in onCreate. Sent with both the load and the submit requests, and
     * passed to the review screen.
     */
    private String submitId;
    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;
    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;
    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;
    /**
     * Image URLs from the teacher's assignment. onItemClick uses them to pass the full array and
     * the clicked URL to the photo browser.
     */
    private List<String> stringsImgList;
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;
    @ViewInject(R.id.work_add_img)
    private TextView workAddImg;
    @ViewInject(R.id.work_attachment)
    private TextView workAttachment;
    private RecyclerView makeWorkImgRecycler;
    private GridImageAdapter gridAdapter;
    private List<LocalMedia> showHomeImgList=new ArrayList<>();//上传图片的集合
    @ViewInject(R.id.work_submit_txt)
    private TextView workSubmitTxt;//提交作业
    @ViewInject(R.id.work_content_edit)
    private EditText workContentEdit;//文本提交
    @ViewInject(R.id.work_content)
    private TextView workContent;
    /**
     * Filled from getWorkForms on load. Drives both the type icons in setBlackboardData and the
     * required-content check in checkWorkParameter; null or empty means no form is enforced.
     */
    private List<String> workSubmitType;//作业提交方式 图文等等
    @ViewInject(R.id.work_add_video_txt)
    private TextView workAddVideoTxt;//视频作业添加视频按钮
    private RecyclerView makeWorkVideoRecycler;
    private GridImageAdapter gridVideoAdapter;
    private List<LocalMedia> selectVideoList=new ArrayList<>();//所选择的视频
    @ViewInject(R.id.title_stu)
    private TextView classmateWork;
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;//音频播放
    @ViewInject(R.id.work_record_txt)
    private TextView workRecordTxt;//音频录制按钮
    private String audioPath;//音频路径
    @ViewInject(R.id.audio_delete_img)
    private ImageView audioDeleteImg;//语音删除按钮
    private List<String> homeImgList;//回显作业内容中的图片List
    @ViewInject(R.id.audio_layout)
    private ConstraintLayout audioLayout;//作业内容中的语音部分
    @ViewInject(R.id.audio_time_txt)
    private TextView audioTimeTxt;//音频录制文字描述
    private WorkDetailMyImgAdapter imageMyHomeAdapter;
    private List<String> stringsImgMyHomeList;//我的作业笔记图片list
    @ViewInject(R.id.group_work_edit_txt)
    private TextView groupWorkEditTxt;//编辑
    /**
     * False in view mode. onClick toggles it after calling editHomeWork or cancelEdit, so it
     * always reflects the mode just entered.
     */
    private boolean isEdit;
    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;//作业名字
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;//老师的作业要求描述
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;//老师名字
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;//作业截止时间
    /**
     * Read from the intent and passed only to the classmate list screen.
     */
    private String workId;
    @ViewInject(R.id.reviews_stu_txt)
    private TextView reviewsStuTxt;//作业评论


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The xUtils injection must run before initView, because every @ViewInject field is null
        // until then.
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        submitId = getIntent().getStringExtra("submitId");
        workId = getIntent().getStringExtra("workId");
        // Order matters: initSelectPhoto and initSelectVideo create the grid adapters before
        // getWorkData, because the load callback calls notifyDataSetChanged on them.
        initView();
        initSelectPhoto();//初始化相机选择控件(用来上传作业)
        initSelectVideo();//初始化相机选择控件(用来上传作业)
        getWorkData();
    }


    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        workSubmitTxt.setOnClickListener(this);
        workAddImg.setOnClickListener(this);
        workRecordTxt.setOnClickListener(this);
        workAddVideoTxt.setOnClickListener(this);
        classmateWork.setOnClickListener(this);
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
        audioDeleteImg.setOnClickListener(this);
        groupWorkEditTxt.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        reviewsStuTxt.setOnClickListener(this);
        //解决edittext和Scrollbar滑动冲突
        workContentEdit.setOnTouchListener(touchListener);
    }

    /**
     * Stops the surrounding scrolling parent from taking the gesture while a finger is down or
     * moving on the text box, so long answers scroll inside the EditText. Interception is handed
     * back on ACTION_UP. Returning false leaves normal EditText handling in place.
     */
    private View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    /**
     * Fills in the teacher's side of the page. Each empty field hides both its label and its value
     * with INVISIBLE, so the layout keeps its space. Audio and video URLs are stored as view tags,
     * which onClick later reads to play them.
     */
    private void setBlackboardData(FinishWorkDetailBean beanData) {
        workDetailWorkNameTxt.setText(beanData.getWorkName());//作业名
        if (TextUtils.isEmpty(beanData.getWorkDescrip())) {//描述
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        } else {
            descContentDdit.setText(beanData.getWorkDescrip());
        }
        if (TextUtils.isEmpty(beanData.getHomeworkAudio())) {//语音
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        } else {
            voiceImg.setTag(beanData.getHomeworkAudio());
        }
        // A null list or a zero-size list both hide the label and the grid. Clicks on the adapter
        // reach onItemClick through the work_detail_item_img id.
        stringsImgList = beanData.getHomeworkImages();//图片
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }
        if (TextUtils.isEmpty(beanData.getHomeworkVideo())) {//视频
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            //开启线程获取第一帧
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
                    try {
                        mMMR.setDataSource(beanData.getHomeworkVideo(), new HashMap<String, String>());
                        final Bitmap bitmap = mMMR.getFrameAtTime();//获得视频一帧图片
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable drawable = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(drawable);
                                }
                            });
                        }
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        // The retriever is released in finally, so it is freed whether or not a
                        // frame was obtained.
                        try { mMMR.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set at once, not after the thumbnail arrives, so tapping the video works
            // before the frame loads.
            workDetailVideoImg.setTag(beanData.getHomeworkVideo());
        }
        if (TextUtils.isEmpty(beanData.getEndTime())) {//时间
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailEndTimeTxt.setText(CommonUtil.strToFormatDate(beanData.getEndTime(), null));
        }
        // Each form code makes its own icon visible. By the existing comments, 9605003 is image,
        // 9605004 text, 9605001 video and 9605002 audio. Codes not listed are ignored, and
        // duplicates just set the same icon again.
        workSubmitType = beanData.getWorkForms();//作业提交方式
        if (workSubmitType == null || workSubmitType.size() == 0) {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            for (String submitType : workSubmitType) {
                if ("9605003".equals(submitType)) {//图片
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if ("9605004".equals(submitType)) {//文本
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if ("9605001".equals(submitType)) {//视频
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if ("9605002".equals(submitType)) {//音频
                    voicetypeImg.setVisibility(View.VISIBLE);
                }
            }
        }
        if (TextUtils.isEmpty(beanData.getTeacherName())) {//老师
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(beanData.getTeacherName());
        }
    }

    /**
     * Loads the student's earlier answer in read-only form. Its entries are added to
     * showHomeImgList and selectVideoList, the same list objects the grid adapters were given in
     * initSelectPhoto and initSelectVideo, so notifyDataSetChanged alone refreshes the grids.
     */
    private void setMyWorkData(FinishWorkDetailBean beanData) {
        workContentEdit.setText(beanData.getWorkContent());

        homeImgList = beanData.getWorkImages();//图片
        if (homeImgList == null || homeImgList.size() == 0) {
            makeWorkImgRecycler.setVisibility(View.INVISIBLE);
        } else {
            // Server image URLs become LocalMedia items. The picture type "image/jpeg" is what the
            // grid click handler passes to pictureToVideo to choose the preview screen.
            for (String path : homeImgList) {
                LocalMedia lo = new LocalMedia();
                lo.setPath(path);
                lo.setPictureType("image/jpeg");
                lo.setMimeType(PictureMimeType.ofVideo());
                showHomeImgList.add(lo);
            }
            gridAdapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(beanData.getWorkContent())) {//文本
            workContent.setVisibility(View.INVISIBLE);
            workContentEdit.setVisibility(View.INVISIBLE);
        } else {
            // Focus is turned off so loaded text is shown but not editable until editHomeWork
            // turns it back on.
            workContentEdit.setFocusable(false);
            workContentEdit.setFocusableInTouchMode(false);
            workContentEdit.setText(beanData.getWorkContent());
            workContent.setVisibility(View.VISIBLE);
            workContentEdit.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(beanData.getWorkVideo())) {//视频
            makeWorkVideoRecycler.setVisibility(View.INVISIBLE);
        } else {
            // Only one video is kept. Its http path later makes submitWork send just the file name
            // and makes the grid click open an external player.
            LocalMedia lo = new LocalMedia();
            lo.setPictureType("video/mp4");
            lo.setMimeType(PictureMimeType.ofVideo());
            lo.setPath(beanData.getWorkVideo());
            this.selectVideoList.add(lo);
            this.gridVideoAdapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(beanData.getWorkAudio())) {//语音
            audioLayout.setVisibility(View.INVISIBLE);
        } else {
            // audioPath is set so that checkWorkParameter counts the existing recording and
            // submitWork resends its name. The delete icon stays hidden until edit mode.
            audioPath = beanData.getWorkAudio();
            audioLayout.setVisibility(View.VISIBLE);
            audioLayout.setTag(beanData.getWorkAudio());
            audioDeleteImg.setVisibility(View.INVISIBLE);
            audioTimeTxt.setText("");
        }
    }


    //个人完成作业接口
    private void getWorkData() {
        // Posts submitId and the person id. The response code is compared as the string "200"; any
        // other code shows the server's msg in a red alert.
        String finishUrl = APIUtils.getPracticeFinishWorkDetailStu(getApplicationContext());
        RequestParams entity = new RequestParams(finishUrl);
        entity.addBodyParameter("submitId", submitId);
        entity.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(entity, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("学生完成作业详情------" + result);
                FinishWorkDetailJBeans bean = JsonUtils.jsonToJavaBean(result, FinishWorkDetailJBeans.class);
                if (TextUtils.equals("200", bean.code)) {
                    //根据canDit判断是否可编辑
                    if (bean.getData() != null && bean.getData().getCanEdit() == 1) {
                        groupWorkEditTxt.setVisibility(View.VISIBLE);
                    } else {
                        groupWorkEditTxt.setVisibility(View.GONE);
                    }
                    if (bean.getData() != null) {
                        // The teacher section is filled before the student section. Both are
                        // skipped when data is null, which leaves the page empty.
                        setBlackboardData(bean.getData());//作业要求
                        setMyWorkData(bean.getData());//我的回答
                    }
                } else {
                    AlerterUtils.showAlerter(OnePersonWorkFinishActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OnePersonWorkFinishActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //提交网络请求
    private void submitWork() {
        // The dialog cannot be dismissed by tapping outside it. It is closed only in onFinished,
        // which runs after success or error.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交作业");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String submitUrl = APIUtils.getPracticeSubmitPersonWorkStu(getApplicationContext());
        RequestParams entity = new RequestParams(submitUrl);
        entity.addBodyParameter("submitId", submitId);
        entity.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // Appending "" turns the Editable into a plain String; empty text is sent as an empty
        // value.
        entity.addBodyParameter("workContent", workContentEdit.getText() + "");
        // Every video name is sent as workVideo, but the file itself is attached only for local
        // paths. A video already on the server (http or https) is referenced by name and not
        // uploaded again.
        for (LocalMedia localMed : selectVideoList) {
            File file = new File(localMed.getPath());
            entity.addBodyParameter("workVideo", file.getName());
            if (!localMed.getPath().startsWith("http://") && !localMed.getPath().startsWith("https://")) {
                entity.addBodyParameter("file", file);
            }
        }
        // Local images attach their compressed file, which the chooser produces because
        // setCompress(true) is set, and the name is sent as workImages. Remote images send only
        // the name taken from the URL's last segment, which tells the server to keep them.
        for (LocalMedia media : showHomeImgList) {
            if (!media.getPath().startsWith("http://") && !media.getPath().startsWith("https://")) {
                File fileHomeImg = new File(media.getCompressPath());
                entity.addBodyParameter("file", fileHomeImg);
                entity.addBodyParameter("workImages", fileHomeImg.getName());
            } else {
                File fileHomeImg = new File(media.getPath());
                entity.addBodyParameter("workImages", fileHomeImg.getName());
            }
        }
        // A null or empty audioPath, for example after the delete icon was tapped, sends no
        // workAudio at all. Otherwise it follows the same rule as video: the name is always sent,
        // and the file is sent only when it is local.
        if (!TextUtils.isEmpty(audioPath)) {
            File audioFile = new File(audioPath);
            entity.addBodyParameter("workAudio", audioFile.getName());
            if (!audioPath.startsWith("http://") && !audioPath.startsWith("https://")) {
                entity.addBodyParameter("file", audioFile);
            }
        }
        x.http().post(entity, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplying before dividing keeps integer precision. For example, current 500000
                // of total 2000000 gives 50000000 / 2000000 = 25, shown as "正在提交作业25%".
                long pro = (current * 100 / total);
                progressDialog.setMessage("正在提交作业" + pro + "%");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.systemPrint("学生提交作业------" + result);
                CommonBean bean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // On success the activity closes, so this screen is not refreshed; it is reloaded
                // the next time it is opened.
                if (TextUtils.equals("200", bean.code)) {
                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    AlerterUtils.showAlerter(OnePersonWorkFinishActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                AlerterUtils.showAlerter(OnePersonWorkFinishActivity.this, "服务器异常", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Allows submission once any one required form has content. The loop checks forms in order. An
     * empty form adds its label and moves on, and a filled form breaks out with isClosePage still
     * true. Only an empty form in the last position sets isClosePage to false. Example: forms
     * [image, text] with no images but some text adds "图片," then breaks at text and submits. If
     * both are empty, the alert reads "提交形式:图片,文字,至少填写一个". A null or empty form list skips the
     * loop and submits.
     */
    private void checkWorkParameter() {
        StringBuilder builderString=new StringBuilder();
        boolean isClosePage=true;
        // The null check sits in the loop condition, so an assignment with no forms never indexes
        // the list.
        for (int i=0;workSubmitType != null && i<workSubmitType.size();i++){
            String submitType=workSubmitType.get(i);
            if ("9605003".equals(submitType)) {//图片
                if (showHomeImgList.size()==0){
                    builderString.append("图片"+",");
                    if (i==workSubmitType.size()-1){
                        isClosePage=false;
                    }else {
                        continue;
                    }
                }else {
                    break;
                }
            }
            if ("9605004".equals(submitType)) {//文字
                if (TextUtils.isEmpty(workContentEdit.getText())){
                    builderString.append("文字"+",");
                    if (i==workSubmitType.size()-1){
                        isClosePage=false;
                    }else {
                        continue;
                    }
                }else {
                    break;
                }
            }
            if ("9605001".equals(submitType)) {//视频
                if (selectVideoList.size()==0){
                    builderString.append("视频"+",");
                    if (i==workSubmitType.size()-1){
                        isClosePage=false;
                    }else {
                        continue;
                    }
                }else {
                    break;
                }
            }
            if ("9605002".equals(submitType)) {//音频
                if (TextUtils.isEmpty(audioPath)){
                    builderString.append("音频"+",");
                    if (i==workSubmitType.size()-1){
                        isClosePage=false;
                    }else {
                        continue;
                    }
                }else {
                    break;
                }
            }
        }
        if (isClosePage){
            //提交
            submitWork();
        }else {
            AlerterUtils.showAlerter(OnePersonWorkFinishActivity.this, "提交形式:"+builderString+"至少填写一个", "", R.color.red);
        }
    }

    private void initSelectPhoto() {//初始化选择图片
        // Grid of up to 8 images, 4 per row. It starts without the add icon and in non-edit mode;
        // editHomeWork enables editing. The adapter holds the showHomeImgList object itself, which
        // setMyWorkData appends to.
        makeWorkImgRecycler = (RecyclerView) findViewById(R.id.make_work_img_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        makeWorkImgRecycler.setLayoutManager(manager);
        gridAdapter = new GridImageAdapter(this, null);
        gridAdapter.setList(showHomeImgList);
        gridAdapter.setIsShowAddIcon(false);
        gridAdapter.setEdit(false);
        gridAdapter.setSelectMax(8);
        makeWorkImgRecycler.setAdapter(gridAdapter);
        //查看点击图片
        gridAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check guards the get. pictureToVideo maps the stored picture type to 1
                // for the image preview or 2 for the video preview, and any other value is
                // ignored.
                if (showHomeImgList.size() > 0) {
                    LocalMedia media = showHomeImgList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            ImageAndVideoChoiceUtils.create(OnePersonWorkFinishActivity.this)
                                    .goToPicturePreview(position, showHomeImgList);
                            break;
                        case 2:
                            ImageAndVideoChoiceUtils.create(OnePersonWorkFinishActivity.this)
                                    .goToVideoPreview(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        //打开存储权限
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 全部权限获取完毕.相应的业务操做
                            PictureFileUtils.deleteCacheDirFile(OnePersonWorkFinishActivity.this);
                        } else {
                            Toast.makeText(OnePersonWorkFinishActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initSelectVideo() {//初始化选择视频
        // Same setup as the image grid, backed by selectVideoList. setMyWorkData and the video
        // chooser fill it.
        makeWorkVideoRecycler = (RecyclerView) findViewById(R.id.make_work_video_recycler);
        //创建选择控件
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        makeWorkVideoRecycler.setLayoutManager(manager);
        gridVideoAdapter = new GridImageAdapter(this, null);
        gridVideoAdapter.setList(selectVideoList);
        gridVideoAdapter.setIsShowAddIcon(false);
        gridVideoAdapter.setEdit(false);
        gridVideoAdapter.setSelectMax(8);
        makeWorkVideoRecycler.setAdapter(gridVideoAdapter);
        //查看点击视频
        gridVideoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectVideoList.size() > 0) {
                    LocalMedia media = selectVideoList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            ImageAndVideoChoiceUtils.create(OnePersonWorkFinishActivity.this)
                                    .goToPicturePreview(position, selectVideoList);
                            break;
                        case 2:
                            if (media.getPath().startsWith("http://")|| media.getPath().startsWith("https://")){
                                Uri mUri = Uri.parse(media.getPath());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(mUri, "video/*");
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                ImageAndVideoChoiceUtils.create(OnePersonWorkFinishActivity.this)
                                        .goToVideoPreview(media.getPath());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    //编辑作业
    private void editHomeWork(){
        workAttachment.setVisibility(View.VISIBLE);//提交作业形式
        workAddImg.setVisibility(View.VISIBLE);//添加图片按钮
        makeWorkImgRecycler.setVisibility(View.VISIBLE);//图片
        gridAdapter.setEdit(true);
        gridAdapter.notifyDataSetChanged();
        workContentEdit.setFocusable(true);
        workContentEdit.setFocusableInTouchMode(true);
        workContentEdit.setVisibility(View.VISIBLE);//文本
        workContent.setVisibility(View.VISIBLE);
        workAddVideoTxt.setVisibility(View.VISIBLE);//添加视频
        makeWorkVideoRecycler.setVisibility(View.VISIBLE);//视频
        gridVideoAdapter.setEdit(true);
        gridVideoAdapter.notifyDataSetChanged();
        workRecordTxt.setVisibility(View.VISIBLE);//音频
        audioDeleteImg.setVisibility(View.VISIBLE);
        groupWorkEditTxt.setText("取消编辑");
        workSubmitTxt.setVisibility(View.VISIBLE);
    }
    //取消编辑
    private void cancelEdit(){
        groupWorkEditTxt.setText("编辑");
        workSubmitTxt.setVisibility(View.GONE);
        workAttachment.setVisibility(View.GONE);
        workAddImg.setVisibility(View.GONE);
        workContentEdit.setFocusable(false);
        workContentEdit.setFocusableInTouchMode(false);
        workAddVideoTxt.setVisibility(View.GONE);
        workRecordTxt.setVisibility(View.GONE);
        gridVideoAdapter.setEdit(false);
        gridVideoAdapter.notifyDataSetChanged();
        gridAdapter.setEdit(false);
        gridAdapter.notifyDataSetChanged();
        audioDeleteImg.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label changes inside editHomeWork or cancelEdit, and isEdit flips afterwards, so
            // the next tap runs the other branch.
            case R.id.group_work_edit_txt:
                if (isEdit){
                    //取消编辑
                    cancelEdit();
                }else {
                    //编辑
                    editHomeWork();
                }
                isEdit=!isEdit;
                break;
            case R.id.title_stu:
                Intent intent=new Intent(OnePersonWorkFinishActivity.this, ClassmateWorkListActivity.class);
                intent.putExtra("workId",workId);
                startActivity(intent);
                break;
            case R.id.reviews_stu_txt:
                Intent i=new Intent(OnePersonWorkFinishActivity.this,StuCheckWorkReviewActivity.class);
                i.putExtra("submitId",submitId);
                startActivity(i);
                break;
            case R.id.work_add_img://添加图片
                // The current showHomeImgList is handed to the chooser, up to 8 items. The result
                // comes back through onActivityResult with PictureConfig.CHOOSE_REQUEST.
                ImageAndVideoChoiceUtils utils = ImageAndVideoChoiceUtils.create(this);
                utils.setCompress(true);
                utils.setCamera(true);
                utils.setChooseMode(true);
                utils.setSelectImgList(showHomeImgList);
                utils.goToChoosePhotoAndTake(8);
                break;
            case R.id.audio_delete_img://语音删除
                // Setting audioPath to null is what drops the audio from both checkWorkParameter
                // and submitWork; hiding the layout only changes the display.
                audioLayout.setVisibility(View.INVISIBLE);
                audioPath = null;
                break;
            case R.id.work_submit_txt://提交作业
               checkWorkParameter();
                break;
            case R.id.work_add_video_txt:
                // Only one video can be chosen. The result arrives with CHOOSE_VIDEO_REQUEST.
                ImageAndVideoChoiceUtils videoUtils = ImageAndVideoChoiceUtils.create(this);
                videoUtils.setCamera(true);
                videoUtils.setChooseMode(true);
                videoUtils.setSelectVideoList(selectVideoList);
                videoUtils.goToChooseVideoAndCamera(1);
                break;
            case R.id.work_detail_video_img:
                // The tag is set only when the assignment has a video, so a missing tag does
                // nothing.
                if (v.getTag() == null) break;
                Uri mUri = Uri.parse("" + v.getTag());
                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                videoIntent.setDataAndType(mUri, "video/*");
                try {
                    startActivity(videoIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---"+v.getTag());
                break;
            case R.id.audio_layout:
                // The tag holds the student's audio path, set by setMyWorkData or recordCallback.
                PlayMp3Utils.getInstance().init(this, v).playMP3("" + v.getTag());
                break;
            case R.id.work_detail_voice_img:
                // The tag holds the teacher's audio URL, set in setBlackboardData.
                PlayMp3Utils.getInstance().init(this, v).playMP3("" + v.getTag());
                break;
            case R.id.work_record_txt://语音录入
                // This activity is passed as the callback, so a finished recording reaches
                // recordCallback.
                RecordMP3Util util = new RecordMP3Util(this, workDetailDesc, this);
                util.showRecorDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The two request codes tell an image result apart from a video result;
                // anything else, or a result that is not RESULT_OK, is ignored.
                case PictureConfig.CHOOSE_REQUEST://图片选择
                    // The chooser returns a new list, so the field is reassigned and passed to
                    // setList. Without setList the adapter would keep showing the old list object
                    // while submitWork reads the new one.
                    showHomeImgList = PictureSelector.obtainMultipleResult(data);
                    gridAdapter.setList(showHomeImgList);
                    gridAdapter.notifyDataSetChanged();
                    break;
                case ImageAndVideoChoiceUtils.CHOOSE_VIDEO_REQUEST://视频选择
                    selectVideoList = PictureSelector.obtainMultipleResult(data);
                    gridVideoAdapter.setList(selectVideoList);
                    gridVideoAdapter.notifyDataSetChanged();

                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        switch (view.getId()) {
            case R.id.work_detail_item_img:
                Intent i = new Intent();
                i.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                i.putExtra("curImageUrl", stringsImgList.get(position));
                i.setClass(this, PhotoBrowserActivity.class);
                startActivity(i);
                break;
            case R.id.work_detail_my_item_img:
                Intent j = new Intent();
                j.putExtra("imageUrls", stringsImgMyHomeList.toArray(new String[stringsImgMyHomeList.size()]));
                j.putExtra("curImageUrl", stringsImgMyHomeList.get(position));
                j.setClass(this, PhotoBrowserActivity.class);
                startActivity(j);
                break;
        }
    }

    @Override
    public void recordCallback(String audioPath, String time) {
        this.audioPath=audioPath;
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setTag(audioPath);
        audioTimeTxt.setText(time);
    }
}
