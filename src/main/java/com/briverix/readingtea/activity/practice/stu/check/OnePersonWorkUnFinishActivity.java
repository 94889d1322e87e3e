/*
 * Shows one unfinished practice assignment and lets the student answer it with text, up to eight
 * images, one video and a recorded audio clip. onCreate reads workId and submitId from the intent,
 * binds the views, prepares the image and video grids and posts workId to load the detail. setData
 * shows that detail and stores the allowed submission forms in workSubmitType. The submit button
 * runs checkWorkParameter, which calls submitWork, a single multipart post, only when the forms
 * check passes. Picker results, the recording callback and the delete icon change the
 * selectImgList, selectVideoList and audioPath that submitWork reads.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.PhotoBrowserActivity;
import com.briverix.readingtea.activity.practice.stu.check.bean.UnfinishClassWorkBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.UnfinishClassWorkJBean;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 学生操练布置作业
 * */
@ContentView(R.layout.activity_one_person_work_finish)
public class OnePersonWorkUnFinishActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener,Mp3RecordCallback {

    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;
    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;
    /**
     * Shows the assignment description set by setData; the student's answer goes in
     * workContentEdit instead, which is the only text submitWork sends.
     */
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;
    /**
     * Its tag holds the assignment audio URL, set in setData and passed to PlayMp3Utils when
     * tapped.
     */
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;
    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;
    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;//图片类型
    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;//文字类型
    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;//视频类型
    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;//音频类型
    @ViewInject(R.id.title_stu)
    private TextView classmateWork;  //同学作业
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;  //作业视频
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;
    @ViewInject(R.id.work_attachment)
    private TextView workAttachment;  //作业附件
    @ViewInject(R.id.work_content)
    private TextView workContent;
    /**
     * Its text is sent as workContent and counts as the text form in checkWorkParameter.
     */
    @ViewInject(R.id.work_content_edit)
    private EditText workContentEdit;
    @ViewInject(R.id.work_add_img)
    private TextView workAddImg;   //添加图片
    @ViewInject(R.id.work_add_video_txt)
    private TextView workAddVideoTxt;   //添加视频
    @ViewInject(R.id.work_record_txt)
    private TextView workRecordTxt;//立即录音

    /**
     * Shown only after a recording finishes; its tag holds the recorded file path used for
     * playback, and the delete icon hides it again.
     */
    @ViewInject(R.id.audio_layout)
    private ConstraintLayout audioLayout;
    @ViewInject(R.id.audio_delete_img)
    private ImageView audioDeleteImg;
    @ViewInject(R.id.audio_time_txt)
    private TextView audioTimeTxt;

    @ViewInject(R.id.work_submit_txt)
    private TextView workSubmitTxt;

    /**
     * Grid of picked images, four per row, backed by gridAdapter and selectImgList.
     */
    private RecyclerView makeWorkImgRecycler;
    private RecyclerView makeWorkVideoRecycler;

    private GridImageAdapter gridAdapter;
    private GridImageAdapter gridVideoAdapter;

    /**
     * Both lists are replaced, not filled, in onActivityResult, so the adapters are handed the new
     * list each time; submitWork reads the compressed path of images and the original path of
     * videos.
     */
    private List<LocalMedia> selectImgList = new ArrayList<>();
    private List<LocalMedia> selectVideoList = new ArrayList<>();
    /**
     * Allowed submission forms from the loaded detail; it stays null until setData runs, and
     * checkWorkParameter does nothing while it is null.
     */
    private List<String> workSubmitType;
    /**
     * workId identifies the assignment for loading the detail and for the classmates page;
     * submitId is sent with the answer in submitWork.
     */
    private String submitId, workId;
    /**
     * Path of the recorded clip; null when there is none or after the delete icon is tapped, in
     * which case no audio part is uploaded.
     */
    private String audioPath;

    /**
     * Created only when the detail has at least one image, so it stays null otherwise.
     */
    private WorkDetailImageAdapter imageAdapter;//作业详情图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView and the grid setup, which register listeners on the injected
        // fields.
        x.view().inject(this);
        submitId = getIntent().getStringExtra("submitId");
        workId = getIntent().getStringExtra("workId");
        initView();
        initSelectPhoto();
        initSelectVideo();
        // The load is asynchronous: the detail fields and workSubmitType are filled later, on
        // success, so the screen is shown before they exist.
        getWorkData();
    }

    /**
     * Routes the taps of the listed views to onClick, which tells them apart by view id; only the
     * toolbar arrow is handled here, by closing the screen.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        audioLayout.setOnClickListener(this);
        audioDeleteImg.setOnClickListener(this);
    }

    /**
     * Image URLs of the assignment, kept so onItemClick can pass the whole list and the tapped one
     * to the photo browser.
     */
    private List<String> stringsImgList;

    /**
     * Fills the detail from the loaded bean; each optional part (description, audio, images,
     * video, end time, forms, teacher) hides its label and content with INVISIBLE when empty,
     * which keeps its layout space.
     */
    private void setData(final UnfinishClassWorkBean workBean) {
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
        //作业图片
        stringsImgList = workBean.getWorkImages();
        // The image list and its label are hidden both when the list is null and when it is empty.
        if (stringsImgList != null && stringsImgList.size() != 0) {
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
            // The first frame is fetched on a background thread because setDataSource on a URL
            // reads from the network; the icon is set through runOnUiThread because views may only
            // change on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        //设置视频路径，这里是网络地址，也可以是本地
                        retriever.setDataSource(workBean.getWorkVideo(), new HashMap());
                        //开始获取视频第一帧
                        final Bitmap bitmap = retriever.getFrameAtTime();
                        //发送到主线程显示视频图标
                        if (bitmap != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable bd = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(bd);
                                }
                            });
                        }
                    } catch (RuntimeException e) {
                        // A bad or unreachable URL only loses the thumbnail; the tag set below
                        // still lets a tap open the video.
                        e.printStackTrace();
                    } finally {
                        //释放资源
                        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set right away, before the frame arrives, so tapping opens the video even
            // while the thumbnail is loading or if it fails.
            workDetailVideoImg.setTag(workBean.getWorkVideo());
        }

        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.INVISIBLE);
            workDetailEndTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailEndTimeTxt.setText(CommonUtil.strToFormatDate(workBean.getEndTime(), null));
        }
        workSubmitType = workBean.getWorkSubmitForm();  //作业提交形式集合
        // A missing list becomes empty so later loops and size checks need no null test; the else
        // branch below then hides the forms label.
        if (workSubmitType == null) {
            workSubmitType = new ArrayList<>();
        }

        if (workSubmitType != null && workSubmitType.size() != 0) {
            // Each known code shows the matching form icon; unknown codes are skipped, and a code
            // listed twice just sets the same icon again.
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

        } else {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(workBean.getTeacherName())) {
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(workBean.getTeacherName());
        }
    }

    /**
     * Posts workId and, on code 200, hands the data to setData; any other code shows the server
     * message, and a network failure shows a generic alert, leaving the detail and workSubmitType
     * unset.
     */
    private void getWorkData() {
        String requestUrl = APIUtils.getPracticeUnfinishWorkDetailStu(getApplicationContext());
        RequestParams params = new RequestParams(requestUrl);
        params.addBodyParameter("workId", workId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生未完成作业详情------" + result);
                UnfinishClassWorkJBean workJBean = JsonUtils.jsonToJavaBean(result, UnfinishClassWorkJBean.class);
                if (TextUtils.equals("200", workJBean.code)) {
                    setData(workJBean.getData());
                } else {
                    AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, workJBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, "服务器错误", "", R.color.red);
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
     * Uploads the answer as one multipart post: every media file goes under the same file key,
     * each paired with its name under workVideo, workImages or workAudio. The dialog cannot be
     * dismissed by tapping outside and stays up until onFinished.
     */
    private void submitWork() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交作业");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String requestUrl = APIUtils.getPracticeSubmitPersonWorkStu(getApplicationContext());
        RequestParams params = new RequestParams(requestUrl);
        // Read timeout of 60000 ms, that is 60 seconds, for the upload.
        params.setReadTimeout(60000);//设置请求超时时间
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // Appending an empty string turns the Editable into a String, so an empty box is sent as
        // an empty value.
        params.addBodyParameter("workContent", workContentEdit.getText() + "");

        for (LocalMedia localMedia : selectVideoList) {
            File file = new File(localMedia.getPath());
            params.addBodyParameter("workVideo", file.getName());
            params.addBodyParameter("file", file);
        }

        for (LocalMedia localMedia : selectImgList) {
            // Images use the compressed path, which is filled because onClick turns compression on
            // before picking; videos above use the original path.
            File file = new File(localMedia.getCompressPath());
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
                System.out.println("学生提交作业------" + result);
                CommonBean commonBean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // On success the locally stored practice count is lowered by one but never below
                // zero, e.g. 3 becomes 2 and 0 stays 0; commit writes it synchronously before the
                // screen closes.
                if (TextUtils.equals("200", commonBean.code)) {
                    SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
                    int  practiceNum=sp.getInt(getResources().getString(R.string.shared_key_practiceNum),0);
                    if(practiceNum>0){
                        practiceNum--;
                        sp.edit().putInt(getResources().getString(R.string.shared_key_practiceNum),practiceNum).commit();
                    }
                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, commonBean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, "服务器异常", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Runs after success, error or cancel alike, so the dialog goes away in each case.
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

            // Progress is current*100/total in long arithmetic, e.g. 512 of 2048 bytes gives 25%.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setMessage("正在提交作业" + current * 100 / total + "%");
            }
        });
    }

    /**
     * Walks the allowed forms in order and submits as soon as one of them has content. Each empty
     * form adds its label to str, and the alert naming them all appears only when the last form is
     * reached still empty. For forms image then text, with no image and no text, both labels are
     * collected and the alert shows at index 1; with text typed, the loop breaks at index 1 and
     * submits. An empty list, or a last entry matching no branch, ends the loop and submits.
     */
    private void checkWorkParameter() {
        StringBuilder str = new StringBuilder();
        // Null means the detail has not loaded, so the tap is ignored without any alert.
        if (workSubmitType == null) {
            return;
        }
        for (int i = 0; i < workSubmitType.size(); i++) {
            String subType = workSubmitType.get(i);
            if (TextUtils.equals("9605003", subType)) {
                System.out.println("selectImgList--------size--"+selectImgList.size());
                if (selectImgList.size() == 0) {
                    str.append("图片,");
                    if (i == (workSubmitType.size() - 1)) {
                        AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, "提交形式:" + str + "至少填写一个", "", R.color.red);
                        return;
                    }
                } else {
                    break;
                }
            } else if (TextUtils.equals("9605004", subType)) {
                // TextUtils.isEmpty on the Editable counts only zero length as empty, so spaces
                // alone count as text.
                if (TextUtils.isEmpty(workContentEdit.getText())) {
                    str.append("文字,");
                    if (i == (workSubmitType.size() - 1)) {
                        AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, "提交形式:" + str + "至少填写一个", "", R.color.red);
                        return;
                    }
                } else {
                    break;
                }

            } else if (TextUtils.equals("9605001", subType)) {
                if (selectVideoList.size() == 0) {
                    str.append("视频,");
                    if (i == (workSubmitType.size() - 1)) {
                        AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, "提交形式:" + str + "至少填写一个", "", R.color.red);
                        return;
                    }
                } else {
                    break;
                }

            } else if (TextUtils.equals("9605002", subType)) {
                // Deleting the recording clears audioPath, so a deleted clip counts as missing
                // here.
                if (TextUtils.isEmpty(audioPath)) {
                    str.append("音频,");
                    if (i == (workSubmitType.size() - 1)) {
                        AlerterUtils.showAlerter(OnePersonWorkUnFinishActivity.this, "提交形式:" + str + "至少填写一个", "", R.color.red);
                        return;
                    }
                } else {
                    break;
                }
            }
        }
        submitWork();
    }

    /**
     * Sets up the image grid with the add icon hidden, so images are added only through the
     * add-image button; a tap on a tile previews it by media type.
     */
    private void initSelectPhoto() {
        makeWorkImgRecycler = (RecyclerView) findViewById(R.id.make_work_img_recycler);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        makeWorkImgRecycler.setLayoutManager(manager);
        gridAdapter = new GridImageAdapter(this, null);
        gridAdapter.setList(selectImgList);
        gridAdapter.setIsShowAddIcon(false);
        gridAdapter.setSelectMax(8);
        makeWorkImgRecycler.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectImgList.size() > 0) {
                    LocalMedia media = selectImgList.get(position);
                    // Case 1 opens the image preview at that position and case 2 plays the file as
                    // video; any other value does nothing.
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            ImageAndVideoChoiceUtils.create(OnePersonWorkUnFinishActivity.this).goToPicturePreview(position, selectImgList);
                            break;
                        case 2:
                            ImageAndVideoChoiceUtils.create(OnePersonWorkUnFinishActivity.this).goToVideoPreview(media.getPath());
                            break;
                    }
                }
            }
        });

        // Asks for storage write access; when it is granted the picture library's cache directory
        // is cleared, and when it is refused a toast explains the permission.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // 当所有权限都允许之后，返回true
                if (aBoolean) {
                    PictureFileUtils.deleteCacheDirFile(OnePersonWorkUnFinishActivity.this);
                } else {
                    Toast.makeText(OnePersonWorkUnFinishActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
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
     * Same setup as the image grid but over selectVideoList; the picker call in onClick asks for a
     * single video.
     */
    private void initSelectVideo() {
        makeWorkVideoRecycler = (RecyclerView) findViewById(R.id.make_work_video_recycler);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        makeWorkVideoRecycler.setLayoutManager(manager);
        gridVideoAdapter = new GridImageAdapter(this, null);
        gridVideoAdapter.setList(selectVideoList);
        gridVideoAdapter.setIsShowAddIcon(false);
        gridVideoAdapter.setSelectMax(8);
        makeWorkVideoRecycler.setAdapter(gridVideoAdapter);
        gridVideoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectVideoList.size() > 0) {
                    LocalMedia media = selectVideoList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (pictureType) {
                        case 1:
                            ImageAndVideoChoiceUtils.create(OnePersonWorkUnFinishActivity.this).goToPicturePreview(position, selectVideoList);
                            break;
                        case 2:
                            ImageAndVideoChoiceUtils.create(OnePersonWorkUnFinishActivity.this).goToVideoPreview(media.getPath());
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Branches on the tapped view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.work_submit_txt:  //提交作业
                checkWorkParameter();
                break;
            case R.id.work_add_img:
                ImageAndVideoChoiceUtils imageChoice = ImageAndVideoChoiceUtils.create(this);
                // Compression must stay on, since submitWork uploads getCompressPath for images.
                imageChoice.setCompress(true);
                imageChoice.setCamera(true);
                imageChoice.setChooseMode(true);
                // The result comes back in onActivityResult under CHOOSE_REQUEST, capped at 8
                // images, and replaces selectImgList.
                imageChoice.setSelectImgList(selectImgList);
                imageChoice.goToChoosePhotoAndTake(8);
                break;
            case R.id.work_add_video_txt:
                ImageAndVideoChoiceUtils videoChoice = ImageAndVideoChoiceUtils.create(this);
                videoChoice.setCamera(true);
                videoChoice.setChooseMode(true);
                videoChoice.setSelectVideoList(selectVideoList);
                // Only one video can be chosen. Picking again replaces selectVideoList through
                // onActivityResult with CHOOSE_VIDEO_REQUEST.
                videoChoice.goToChooseVideoAndCamera(1);
                break;
            case R.id.audio_delete_img:
                audioPath = null;
                audioLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.audio_layout:
                // Plays the recorded file whose path recordCallback stored in the layout tag.
                PlayMp3Utils.getInstance().init(OnePersonWorkUnFinishActivity.this, v).playMP3(v.getTag() + "");
                break;
            case R.id.work_detail_voice_img:
                PlayMp3Utils.getInstance().init(OnePersonWorkUnFinishActivity.this, v).playMP3(v.getTag() + "");
                break;
            case R.id.work_record_txt:   //立即录音
                // The finished recording is delivered to recordCallback, because this activity is
                // passed as the Mp3RecordCallback.
                RecordMP3Util recordMP3Util = new RecordMP3Util(OnePersonWorkUnFinishActivity.this,workDetailDesc,this);
                recordMP3Util.showRecorDialog();
                break;
            case R.id.title_stu:  //点击同学作业
                // Opens the classmates' list for the same assignment by forwarding workId.
                Intent intent1 = new Intent(OnePersonWorkUnFinishActivity.this, ClassmateWorkListActivity.class);
                intent1.putExtra("workId", workId);
                startActivity(intent1);
                break;
            case R.id.work_detail_video_img:   //作业视频
                // A null tag means no video URL has been set, either because the detail has not
                // loaded or because it has no video, so the tap is ignored.
                if (v.getTag() == null) break;
                String path1 = v.getTag() + "";
                Uri uri = Uri.parse(path1);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                // Hands the URL to any installed video player; if none can handle it, the
                // exception is caught and nothing opens.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + path1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // CHOOSE_REQUEST comes back from the photo picker and CHOOSE_VIDEO_REQUEST from the video one.
                // Any other code, or a result that is not RESULT_OK, leaves the selections
                // unchanged.
                case PictureConfig.CHOOSE_REQUEST:  //选择图片
                    selectImgList = PictureSelector.obtainMultipleResult(data);
                    // The adapter still holds the old list, so the new one must be handed over
                    // before notifying.
                    gridAdapter.setList(selectImgList);
                    gridAdapter.notifyDataSetChanged();
                    break;
                case ImageAndVideoChoiceUtils.CHOOSE_VIDEO_REQUEST:  //选择视频
                    selectVideoList = PictureSelector.obtainMultipleResult(data);
                    gridVideoAdapter.setList(selectVideoList);
                    gridVideoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    //作业详情中的图片点击监听
    @Override
    public void onItemClick(View view, int position, long id) {
        // Only image taps in the detail grid are handled; position indexes stringsImgList, which
        // is non-null whenever that adapter exists.
        switch (view.getId()) {
            case R.id.work_detail_item_img:  //图片点击
                Intent intent = new Intent();
                intent.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                intent.putExtra("curImageUrl", stringsImgList.get(position));
                intent.setClass(this, PhotoBrowserActivity.class);
                startActivity(intent);
                break;
        }
    }

    /*
     * 录音结束后的回调，speek是返回的音频时长
     * */
    @Override
    public void recordCallback(String audioPath, String speek) {
        // Stores the path for the check and the upload, shows the clip row and keeps the path in
        // its tag for playback; a new recording replaces the previous one.
        this.audioPath = audioPath;
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setTag(audioPath);
        audioTimeTxt.setText(speek);
    }
}
