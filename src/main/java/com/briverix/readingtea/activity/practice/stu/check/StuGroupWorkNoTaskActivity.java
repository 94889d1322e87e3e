/*
 * Shows a student the details of a group practice work item without separate tasks, and lets the
 * student submit an answer made of text, images, video and a recorded MP3. onCreate reads workId,
 * taskId and submitId from the launching Intent, builds the two selection grids and posts a detail
 * request; the reply fills the screen through setData. Picker results arrive in onActivityResult
 * and replace the selection lists, and recordings arrive through recordCallback, which sets
 * audioPath. The submit button runs checkWorkParameter against the submit forms that setData
 * stored, and only then does submitWork upload everything as one multipart post. On success it
 * lowers a stored counter and finishes with result code 102.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.briverix.readingtea.activity.practice.stu.check.bean.UnfinishGroupWorkTaskBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.UnfinishGroupWorkTaskDetailJBeans;
import com.briverix.readingtea.activity.practice.tea.check.GroupRankingActivity;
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
import com.briverix.readingtea.util.PlayMp3Utils;
import com.briverix.readingtea.util.RecordMP3Util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述:学生分组作业无任务详情
 */
@ContentView(R.layout.activity_stu_group_work_no_task)
public class StuGroupWorkNoTaskActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener, Mp3RecordCallback {
    /**
     * setData fills or hides the header views below; empty parts are set INVISIBLE rather than
     * GONE, so they keep their space in the layout.
     */
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;
    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;
    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;
    /**
     * Receives the task description from setData and is hidden together with workDetailDesc when
     * the description is empty.
     */
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;
    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;
    @ViewInject(R.id.work_detail_group_member)
    private TextView workDetailGroupMember;

    /**
     * Created only when the server sends at least one task image, so it stays null for image-less
     * tasks.
     */
    private WorkDetailImageAdapter imgAdapter;
    /**
     * Task image URLs from the server; onItemClick reads it to open the photo browser, so it holds
     * data only after setData has run.
     */
    private List<String> stringsImgList;
    @ViewInject(R.id.work_detail_group_members_txt)
    private TextView groupMembersTxt;
    /**
     * setData makes each of these type icons visible for the matching submit form code; codes the
     * task does not list leave the icon as the layout declares it.
     */
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;
    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;
    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;
    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;
    @ViewInject(R.id.work_attachment)
    private TextView workAttachment;
    @ViewInject(R.id.work_content)
    private TextView workContent;
    /**
     * The student's text answer; submitWork sends it as workContent, and checkWorkParameter uses
     * it to satisfy the text form.
     */
    @ViewInject(R.id.work_content_edit)
    private EditText workContentEdit;
    @ViewInject(R.id.work_submit_txt)
    private TextView workSubmitTxt;
    /**
     * Made visible by recordCallback; its tag holds the recording path that a click plays back.
     */
    @ViewInject(R.id.audio_layout)
    private ConstraintLayout audioLayout;
    @ViewInject(R.id.audio_time_txt)
    private TextView audioTimeTxt;
    @ViewInject(R.id.audio_delete_img)
    private ImageView audioDeleteImg;

    /**
     * workId and taskId come only from the launching Intent and are sent with the detail request
     * and to the ranking and other-group screens.
     */
    private String workId;
    /**
     * Starts as the Intent extra and is replaced by the server value in setData; submitWork and
     * the other-group screen use whichever value is current.
     */
    private String submitId;
    private String taskId;
    @ViewInject(R.id.work_add_img)
    private TextView workAddImg;
    private GridImageAdapter gridAdapter;
    @ViewInject(R.id.work_record_txt)
    private TextView workRecordTxt;
    /**
     * The two selection grids are looked up with findViewById in the init methods, not injected.
     */
    private RecyclerView makeWorkImgRecycler;
    private RecyclerView makeWorkVideoRecycler;
    @ViewInject(R.id.work_add_video_txt)
    private TextView workAddVideoTxt;
    private GridImageAdapter gridVideoAdapter;
    /**
     * Current image selection; onActivityResult swaps in the list the picker returns, so code must
     * read this field each time and never keep an older reference.
     */
    private List<LocalMedia> selectImgList = new ArrayList<>();
    private List<LocalMedia> selectVideoList = new ArrayList<>();
    /**
     * Submit form codes from the server; null until setData runs, which turns a missing or empty
     * value into an empty list.
     */
    private List<String> workSubmitType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it applies the @ContentView layout and fills every @ViewInject
        // field; before this call those fields are null.
        x.view().inject(this);
        workId = getIntent().getStringExtra("workId");
        taskId = getIntent().getStringExtra("taskId");
        submitId = getIntent().getStringExtra("submitId");
        // Listeners and adapters are set up before the request, so they already exist when the
        // asynchronous reply reaches setData.
        initView();
        initSelectPhoto();
        initSelectVideo();
        // Returns at once; the screen shows layout defaults until the server replies.
        getWorkData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation icon simply closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every click below goes to this activity's onClick, which dispatches on the view id.
        findViewById(R.id.group_ranking_txt).setOnClickListener(this);
        findViewById(R.id.other_group_txt).setOnClickListener(this);
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
        workSubmitTxt.setOnClickListener(this);
        workAddImg.setOnClickListener(this);
        workRecordTxt.setOnClickListener(this);
        workAddVideoTxt.setOnClickListener(this);
        audioDeleteImg.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
    }

    private void setData(final UnfinishGroupWorkTaskBean workBean) {
        // The server's submitId overrides the Intent extra, so later submits and the other-group
        // screen use the server value.
        submitId = workBean.getSubmitId();
        workDetailWorkNameTxt.setText(workBean.getTaskName());
        //null--描述详情不显示，有数据显示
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
            // The audio URL is kept in the view tag, where onClick reads it for playback.
            voiceImg.setTag(workBean.getTaskAudio());
        }
        stringsImgList = workBean.getTaskImages();

        if (null == stringsImgList || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            // Item clicks are routed to this activity's onItemClick, which opens the photo browser
            // on the clicked URL.
            imgAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imgAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imgAdapter);
        }
        if (TextUtils.isEmpty(workBean.getTaskVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // Reading a frame from a video URL can block on network I/O, so it runs on a new
            // thread and only the view update is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(workBean.getTaskVideo(), new HashMap<String, String>());
                        // With no time argument the retriever picks the frame itself; a null
                        // result leaves the thumbnail unset without error.
                        final Bitmap bitmap = mmr.getFrameAtTime();
                        if (null != bitmap) {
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
                        // Releasing in finally frees the retriever whether or not a frame was
                        // read.
                        try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set right away on the UI thread, independent of the thumbnail thread, and
            // onClick uses it to launch a player.
            workDetailVideoImg.setTag(workBean.getTaskVideo());
        }
        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            // The server end time is reformatted to a year-month-day pattern before display.
            workDetailEndTimeTxt.setText(CommonUtil.strToFormatDate(workBean.getEndTime(), "yyyy-MM-dd"));
        }
        workSubmitType = workBean.getTaskSubmitForm();
        if (null == workSubmitType || workSubmitType.size() == 0) {
            // An empty list replaces null, so checkWorkParameter runs no checks for this task and
            // submits at once.
            workSubmitType = new ArrayList<>();
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            // Each recognized code shows one icon; unknown codes are ignored, and repeated codes
            // only set the same icon again.
            for (String str : workSubmitType) {
                if (TextUtils.equals("9605003", str)) {
                    imgtypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605004", str)) {
                    texttypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605001", str)) {
                    videotypeImg.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals("9605002", str)) {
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

        List<String> groupStuNames = workBean.getGroupStuNames();
        if (null != groupStuNames) {
            // Names are joined with commas, for example ["A", "B"] becomes "A,B"; a null list
            // leaves the text as the layout declares it.
            groupMembersTxt.setText(StringUtils.join(groupStuNames.toArray(), ","));
        }
    }

    /**
     * Posts workId, taskId, the student's personId and the current time in milliseconds, then
     * hands a "200" reply to setData or shows the server message.
     */
    private void getWorkData() {
        String url = APIUtils.getPracticeGroupWorkTaskDetailStu(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("taskId", taskId);
        params.addBodyParameter("shaxin", System.currentTimeMillis() + "");
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生未完成分组无任务作业详情------" + result);
                UnfinishGroupWorkTaskDetailJBeans workBeans = JsonUtils.jsonToJavaBean(result, UnfinishGroupWorkTaskDetailJBeans.class);
                // The code field is compared as a string; any other value shows the server's msg
                // in a red alert and leaves the screen unfilled.
                if (TextUtils.equals("200", workBeans.code)) {
                    setData(workBeans.getData());
                } else {
                    AlerterUtils.showAlerter(StuGroupWorkNoTaskActivity.this, workBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures get a generic alert; no retry is made.
                AlerterUtils.showAlerter(StuGroupWorkNoTaskActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void submitWork() {
        // The dialog is shown before the post and dismissed in onFinished, which runs after both
        // success and error.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交作业");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String url = APIUtils.getPracticeSubmitPersonWorkStu(getApplicationContext());
        RequestParams params = new RequestParams(url);
        // Multipart is needed because files are attached along with the text fields.
        params.setMultipart(true);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // Appending "" turns the Editable into a String; an empty box sends an empty string.
        params.addBodyParameter("workContent", workContentEdit.getText() + "");


        // Each file adds its name under a form field and its content under "file"; the names go in
        // the order videos, then images, then audio.
        for (LocalMedia media : selectVideoList) {
            File file = new File(media.getPath());
            params.addBodyParameter("workVideo", file.getName());
            params.addBodyParameter("file", file);
        }
        for (LocalMedia media : selectImgList) {
            // Images are uploaded from their compressed copies, matching the setCompress(true)
            // used when the image picker is opened.
            File file = new File(media.getCompressPath());
            params.addBodyParameter("workImages", file.getName());
            params.addBodyParameter("file", file);
        }
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            params.addBodyParameter("workAudio", file.getName());
            params.addBodyParameter("file", file);
        }
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生分组提交作业------" + result);
                CommonBean bean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                if (TextUtils.equals("200", bean.code)) {
                    SharedPreferences instance = CommonUtil.getSharedPreferences(getApplicationContext());
                    // The stored count is lowered by one on each successful submit but never below
                    // zero; a missing key counts as 0, so nothing is written.
                    int practiceNum = instance.getInt(getResources().getString(R.string.shared_key_practiceNum), 0);
                    if (practiceNum > 0) {
                        practiceNum--;
                        instance.edit().putInt(getResources().getString(R.string.shared_key_practiceNum), practiceNum).commit();
                    }
                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    // Result code 102 tells the calling screen that a submit succeeded before this
                    // one closes.
                    setResult(102);
                    finish();
                } else {
                    AlerterUtils.showAlerter(StuGroupWorkNoTaskActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                AlerterUtils.showAlerter(StuGroupWorkNoTaskActivity.this, "服务器异常", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                // The percentage is computed in long arithmetic, for example 500 of 2000 bytes
                // shows 500 * 100 / 2000 = 25%.
                progressDialog.setMessage("正在提交作业" + current * 100 / total + "%");
            }
        });
    }

    /**
     * Decides whether the answer may be sent by walking the task's submit forms in order and
     * comparing each one with the matching part of the answer.
     */
    private void checkWorkParameter() {
        // Before setData has run, the submit button does nothing.
        if (null == workSubmitType) {
            return;
        }
        StringBuilder validationStr = new StringBuilder();
        int size = workSubmitType.size();
        // The loop breaks at the first form the student has filled and goes on to submitWork. Each
        // unfilled form adds its label, and the alert shows only if the last entry is reached
        // unfilled. Example: forms [9605003, 9605004] with no images and no text give i = 0, which
        // appends "图片,", then i = 1, which appends "文字," and alerts "提交形式:图片,文字,至少填写一个". With text
        // filled, i = 1 breaks and the work is submitted.
        for (int i = 0; i < size; i++) {
            String str = workSubmitType.get(i);
            if (TextUtils.equals("9605003", str)) {
                System.out.println("selectImgList--------size--" + selectImgList.size());
                if (selectImgList.size() != 0) {
                    break;
                }
                validationStr.append("图片,");
                if (i == size - 1) {
                    AlerterUtils.showAlerter(this, "提交形式:" + validationStr + "至少填写一个", "", R.color.red);
                    return;
                }
            }
            if (TextUtils.equals("9605004", str)) {
                if (!TextUtils.isEmpty(workContentEdit.getText())) {
                    break;
                }
                validationStr.append("文字,");
                if (i == size - 1) {
                    AlerterUtils.showAlerter(this, "提交形式:" + validationStr + "至少填写一个", "", R.color.red);
                    return;
                }
            }
            if (TextUtils.equals("9605001", str)) {
                if (selectVideoList.size() != 0) {
                    break;
                }
                validationStr.append("视频,");
                if (i == size - 1) {
                    AlerterUtils.showAlerter(this, "提交形式:" + validationStr + "至少填写一个", "", R.color.red);
                    return;
                }
            }
            if (TextUtils.equals("9605002", str)) {
                if (!TextUtils.isEmpty(audioPath)) {
                    break;
                }
                validationStr.append("音频,");
                if (i == size - 1) {
                    AlerterUtils.showAlerter(this, "提交形式:" + validationStr + "至少填写一个", "", R.color.red);
                    return;
                }
            }
        }
        // Reached after a break, or when the loop ends without an alert, including when the form
        // list is empty.
        submitWork();
    }

    private void initSelectPhoto() {
        makeWorkImgRecycler = (RecyclerView) findViewById(R.id.make_work_img_recycler);
        // Four columns, laid out vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        makeWorkImgRecycler.setLayoutManager(manager);

        gridAdapter = new GridImageAdapter(this, null);
        gridAdapter.setList(selectImgList);
        // The grid's own add tile is hidden because images are added through workAddImg.
        gridAdapter.setIsShowAddIcon(false);
        // This limit matches the 8 passed to the picker in onClick.
        gridAdapter.setSelectMax(8);

        makeWorkImgRecycler.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {

                // Guards the lookup so a click on an empty grid does nothing.
                if (selectImgList.size() > 0) {
                    LocalMedia media = selectImgList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        // 视频
                        case 2:
                            ImageAndVideoChoiceUtils.create(StuGroupWorkNoTaskActivity.this).goToVideoPreview(media.getPath());
                            break;
                        // 图片
                        case 1:
                            ImageAndVideoChoiceUtils.create(StuGroupWorkNoTaskActivity.this).goToPicturePreview(position, selectImgList);
                            break;
                    }
                }
            }
        });
        // The storage permission is requested once per screen; when granted, the picker library's
        // cache directory is cleared, and a denial only shows a toast.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(StuGroupWorkNoTaskActivity.this);
                        } else {
                            Toast.makeText(StuGroupWorkNoTaskActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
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

    /**
     * Sets up the video grid the same way as the image grid but requests no permission, since
     * initSelectPhoto already does that.
     */
    private void initSelectVideo() {
        makeWorkVideoRecycler = (RecyclerView) findViewById(R.id.make_work_video_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        makeWorkVideoRecycler.setLayoutManager(manager);

        gridVideoAdapter = new GridImageAdapter(this, null);
        gridVideoAdapter.setList(selectVideoList);
        gridVideoAdapter.setIsShowAddIcon(false);
        gridVideoAdapter.setSelectMax(8);

        makeWorkVideoRecycler.setAdapter(gridVideoAdapter);
        gridVideoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {

                // The same click handling as the image grid, applied to the video selection list.
                if (selectVideoList.size() > 0) {
                    LocalMedia media = selectVideoList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        // 视频
                        case 2:
                            ImageAndVideoChoiceUtils.create(StuGroupWorkNoTaskActivity.this).goToVideoPreview(media.getPath());
                            break;
                        // 图片
                        case 1:
                            ImageAndVideoChoiceUtils.create(StuGroupWorkNoTaskActivity.this).goToPicturePreview(position, selectVideoList);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_add_img:
                // Opens the image picker with compression, camera and the current selection
                // preset; the result returns to onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                ImageAndVideoChoiceUtils imageAndVideoChoiceUtils = ImageAndVideoChoiceUtils.create(this);
                imageAndVideoChoiceUtils.setCompress(true);
                imageAndVideoChoiceUtils.setCamera(true);
                imageAndVideoChoiceUtils.setChooseMode(true);
                imageAndVideoChoiceUtils.setSelectImgList(selectImgList);
                imageAndVideoChoiceUtils.goToChoosePhotoAndTake(8);
                break;
            case R.id.work_add_video_txt:
                ImageAndVideoChoiceUtils imageAndVideoChoiceUtils2 = ImageAndVideoChoiceUtils.create(this);
                imageAndVideoChoiceUtils2.setCamera(true);
                imageAndVideoChoiceUtils2.setChooseMode(true);
                imageAndVideoChoiceUtils2.setSelectVideoList(selectVideoList);
                // The video picker result returns under
                // ImageAndVideoChoiceUtils.CHOOSE_VIDEO_REQUEST.
                imageAndVideoChoiceUtils2.goToChooseVideoAndCamera(1);
                break;
            case R.id.work_record_txt:
                // This activity is passed as the callback, so a finished recording arrives in
                // recordCallback.
                RecordMP3Util recordMP3Util = new RecordMP3Util(this, workDetailDesc, this);
                recordMP3Util.showRecorDialog();
                break;
            case R.id.audio_layout:
                // Plays the path that recordCallback stored as the layout's tag.
                PlayMp3Utils.getInstance().init(this, v).playMP3(v.getTag() + "");
                break;
            case R.id.work_submit_txt:
                checkWorkParameter();
                break;
            case R.id.group_ranking_txt:
                Intent intent = new Intent(this, GroupRankingActivity.class);
                // The ranking screen gets the student ranking URL along with the work id.
                intent.putExtra("url", APIUtils.getPracticeGroupRankingStu(getApplicationContext()));
                intent.putExtra("workId", workId);
                startActivity(intent);
                break;
            case R.id.other_group_txt:
                Intent otherGroupIntent = new Intent(this, OtherGroupListActivity.class);
                otherGroupIntent.putExtra("workId", workId);
                otherGroupIntent.putExtra("taskId", taskId);
                // Passes the submitId that is current at the time of the click, which is the
                // server value once setData has run.
                otherGroupIntent.putExtra("submitId", submitId);
                startActivity(otherGroupIntent);
                break;
            case R.id.work_detail_voice_img:
                // Plays the task audio URL that setData stored in the tag.
                PlayMp3Utils.getInstance().init(this, v).playMP3(v.getTag() + "");
                break;
            case R.id.audio_delete_img:
                // Clearing the path drops the recording from the upload and from the audio check
                // in checkWorkParameter; the file itself is not deleted.
                audioPath = null;
                audioLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.work_detail_video_img:
                // The tag is null when the task has no video.
                if (v.getTag() == null) break;
                Uri uri = Uri.parse(v.getTag() + "");
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with a video type hands playback to another app; if no app can play
                // it, the exception is only printed.
                intent2.setDataAndType(uri, "video/*");
                try {
                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + v.getTag());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the current selection
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The cases are the picker request codes for images and videos. The picker
                // returns a new list, so the adapter must be pointed at it again. The field now
                // refers to that list, which later clicks pass back in to preset the current
                // selection.
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectImgList = PictureSelector.obtainMultipleResult(data);
                    gridAdapter.setList(selectImgList);
                    gridAdapter.notifyDataSetChanged();
                    break;
                case ImageAndVideoChoiceUtils.CHOOSE_VIDEO_REQUEST:
                    // 视频选择结果回调
                    selectVideoList = PictureSelector.obtainMultipleResult(data);
                    gridVideoAdapter.setList(selectVideoList);
                    gridVideoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        // Only clicks on task image items are handled; the whole URL list and the clicked URL are
        // passed so the browser opens on that image.
        switch (view.getId()) {
            case R.id.work_detail_item_img:
                Intent intent = new Intent();
                intent.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                intent.putExtra("curImageUrl", stringsImgList.get(position));
                intent.setClass(this, PhotoBrowserActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Local path of the latest recording; null means no audio, and it is set by recordCallback and
     * cleared by the delete icon.
     */
    private String audioPath;

    /**
     * 录音回调
     */
    @Override
    public void recordCallback(String path, String fileTimeLen) {
        // Storing the path adds the recording to the upload and satisfies the audio form in
        // checkWorkParameter, and the tag lets a click on audioLayout replay it.
        System.out.println("recordCallback------mp3Path---" + path + "-------fileTimeLen----" + fileTimeLen);
        audioPath = path;
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setTag(path);
        audioTimeTxt.setText(fileTimeLen);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // For request code 10, an empty grant array or a refused first permission shows a toast;
        // other request codes are ignored.
        switch (requestCode) {
            case 10:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "录音权限被禁止!"
                            + "请打开设置-权限管理-信任此应用，后再录音！！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
