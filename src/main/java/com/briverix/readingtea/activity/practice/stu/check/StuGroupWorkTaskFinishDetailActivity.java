/*
 * Shows a student the detail of one group homework task, loads the group's own submission, and
 * lets the group edit and resubmit it. onCreate reads the intent extras, binds views and builds
 * the image and video grids, then getWorkData posts submitId and personId. On a 200 reply,
 * setTaskData fills the task half of the screen and setHomeData fills the submission half. The
 * shared lists showHomeImgList and selectVideoList, and the field audioPath, are read by the
 * grids, by checkHomeWorkData and by submitWork, and are replaced by the pickers and the recorder.
 * The edit button toggles isEdit between editHomeWork and cancelEdit, and the submit button runs
 * checkHomeWorkData, which calls submitWork only when a required form is filled.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupWorkTaskFinishDetailBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupWorkTaskFinishDetailJBeans;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_group_work_task_finish_detail)
public class StuGroupWorkTaskFinishDetailActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener, Mp3RecordCallback {
    /**
     * setTaskData makes this icon visible when the task's forms contain 9605003; the next three
     * icons follow the same pattern with 9605004, 9605001 and 9605002.
     */
    @ViewInject(R.id.work_detail_imgtype_img)
    private ImageView imgtypeImg;

    @ViewInject(R.id.work_detail_texttype_img)
    private ImageView texttypeImg;

    @ViewInject(R.id.work_detail_videotype_img)
    private ImageView videotypeImg;

    @ViewInject(R.id.work_detail_voicetype_img)
    private ImageView voicetypeImg;
    //    作业任务布局控件
    //  作业名称
    @ViewInject(R.id.work_detail_work_name_txt)
    private TextView workDetailWorkNameTxt;
    //    作业描述
    @ViewInject(R.id.work_detail_desc)
    private TextView workDetailDesc;
    /**
     * Holds the task description. setTaskData hides it together with its label when the
     * description is empty.
     */
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;
    //  作业音频控件
    @ViewInject(R.id.work_detail_voice)
    private TextView workDetailVoice;
    //  音频
    @ViewInject(R.id.work_detail_voice_img)
    private ImageView voiceImg;
    //  作业图片布局
    @ViewInject(R.id.work_detail_photo)
    private TextView workDetailPhoto;
    //    图片列表
    @ViewInject(R.id.work_detail_photo_list)
    private RecyclerView workDetailPhotoListView;
    /**
     * This adapter is created only when the task has images, so it stays null otherwise.
     */
    private WorkDetailImageAdapter imageAdapter;
    /**
     * Task image URLs from the server. onItemClick indexes into this list with the tapped
     * position.
     */
    private List<String> stringsImgList;
    //  作业视频布局控件
    @ViewInject(R.id.work_detail_video)
    private TextView workDetailVideo;
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;
    //  截止时间
    @ViewInject(R.id.work_detail_end_time)
    private TextView workDetailEndTime;
    @ViewInject(R.id.work_detail_end_time_txt)
    private TextView workDetailEndTimeTxt;
    //  作业提交形式
    @ViewInject(R.id.work_detail_submit_type)
    private TextView workDetailSubmitType;
    //    作业提交形式集合
    private List<String> workSubmitType;
    //  老师
    @ViewInject(R.id.work_detail_teacher)
    private TextView workDetailTeacher;
    @ViewInject(R.id.work_detail_teaname_txt)
    private TextView workDetailTeanameTxt;

    private String taskId;
    /**
     * workId is forwarded to the ranking and other-group screens, while submitId identifies this
     * group's submission in both network requests.
     */
    private String workId;
    //  分组展示id
    private String submitId;


    //    分组情况
    @ViewInject(R.id.group_work_submit_person_txt)
    private TextView groupWorkSubmitPersonTxt;
    //    组内展示情况
    //  作业内容  Record
    @ViewInject(R.id.work_record_txt)
    private TextView workRecordTxt;
    @ViewInject(R.id.work_content)
    private TextView workContent;
    @ViewInject(R.id.work_content_edit)
    private EditText workContentEdit;
    //    图片
    @ViewInject(R.id.work_attachment)
    private TextView workAttachment;
    @ViewInject(R.id.work_add_img)
    private TextView workAddImg;
    //    添加图片
    private RecyclerView makeWorkImgRecycler;
    //    视频
    @ViewInject(R.id.work_add_video_txt)
    private TextView workAddVideoTxt;
    /**
     * Found in initSelectVideo rather than injected, so it is null until that method runs.
     */
    private RecyclerView makeWorkVideoRecycler;
    //    提交作业
    @ViewInject(R.id.work_submit_txt)
    private TextView workSubmitTxt;
    //    已提交的图片
    private List<String> homeImgList;
    /**
     * Grid adapter for the submission images; it shares the list held in showHomeImgList until
     * onActivityResult swaps in a new list.
     */
    private GridImageAdapter gridAdapter;
    /**
     * Starts empty. Server images are appended by setHomeData, and the whole list is replaced
     * after the image picker returns. checkHomeWorkData and submitWork read it.
     */
    private List<LocalMedia> showHomeImgList = new ArrayList<>();
    //    所选视频
    private List<LocalMedia> selectVideoList = new ArrayList<>();
    //    视频适配器
    private GridImageAdapter gridVideoAdapter;
    //    录音音频路径
    private String audioPath;
    //    音频布局
    @ViewInject(R.id.audio_layout)
    private ConstraintLayout audioLayout;
    @ViewInject(R.id.audio_time_txt)
    private TextView audioTimeTxt;
    //    编辑
    @ViewInject(R.id.group_work_edit_txt)
    private TextView groupWorkEditTxt;
    /**
     * Starts false, so the first tap on the edit button enters edit mode.
     */
    private boolean isEdit;
    @ViewInject(R.id.audio_delete_img)
    private ImageView audioDeleteImg;

    /**
     * Order matters here: injection, then listeners, then both grids, and only then the request
     * whose callback fills those grids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView dereferences injected fields such as
        // workDetailVideoImg.
        x.view().inject(this);
        taskId = getIntent().getStringExtra("taskId");
        submitId = getIntent().getStringExtra("submitId");
        workId = getIntent().getStringExtra("workId");
        // setHomeData later uses gridAdapter and makeWorkImgRecycler, so both grid setups run
        // before getWorkData sends its request.
        initView();
//        初始化图片
        initSelectPhoto();
//        初始化视频
        initSelectVideo();
//        获取作业详情
        getWorkData();
    }

    /**
     * Routes every clickable view to this activity's onClick, except the toolbar, which closes the
     * screen.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.group_ranking_txt).setOnClickListener(this);
        findViewById(R.id.other_group_txt).setOnClickListener(this);
        workDetailVideoImg.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
        workSubmitTxt.setOnClickListener(this);
        workAddImg.setOnClickListener(this);
        workRecordTxt.setOnClickListener(this);
        workAddVideoTxt.setOnClickListener(this);
        audioDeleteImg.setOnClickListener(this);
        groupWorkEditTxt.setOnClickListener(this);
        audioLayout.setOnClickListener(this);

        // Lets the multi-line content box scroll its own text inside the outer scrolling layout.
        workContentEdit.setOnTouchListener(touchListener);

    }

    /**
     * 防止输入框多层滑动
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // On down or move the parent is told not to steal the gesture, so the text box keeps
        // scrolling. On up the parent is released.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((event.getAction() == MotionEvent.ACTION_DOWN)
                    ||(event.getAction() == MotionEvent.ACTION_MOVE)) {
                // 解决scrollview嵌套edittext上下滑动冲突问题
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 置为false
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event unconsumed, so the EditText still handles cursor
            // placement and scrolling itself.
            return false;
        }

    };

    /**
     * 初始化图片选择
     */
    private void initSelectPhoto() {
        // A 4-column grid for images; the FullyGridLayoutManager is used in place of the stock
        // grid manager.
        makeWorkImgRecycler = findViewById(R.id.make_work_img_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        makeWorkImgRecycler.setLayoutManager(manager);

        // Starts read-only with no add icon. editHomeWork flips the edit flag when the group is
        // allowed to change its work.
        gridAdapter = new GridImageAdapter(this, null);
        gridAdapter.setList(showHomeImgList);
        //是否显示添加图片(false表示不需要添加删除图片)
        gridAdapter.setIsShowAddIcon(false);
        //是否编辑(false为不编辑状态，只允许查看)
        gridAdapter.setEdit(false);
        // Caps the grid at 8 items, the same limit goHomePicker passes to goToChoosePhotoAndTake
        // in onClick.
        gridAdapter.setSelectMax(8);
        makeWorkImgRecycler.setAdapter(gridAdapter);
        //查看图片
        gridAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The listener reads the field rather than a captured list, so it also sees the
                // list swapped in by onActivityResult.
                if (showHomeImgList.size() > 0) {
                    LocalMedia media = showHomeImgList.get(position);
                    // In this switch, 1 opens the picture preview over the whole list at this
                    // position, and 2 opens the path in the video preview.
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            ImageAndVideoChoiceUtils.create(StuGroupWorkTaskFinishDetailActivity.this).goToPicturePreview(position, showHomeImgList);
                            break;
                        case 2:
                            // 预览视频
                            ImageAndVideoChoiceUtils.create(StuGroupWorkTaskFinishDetailActivity.this).goToVideoPreview(media.getPath());
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        //获取写入权限
        RxPermissions permissions = new RxPermissions(this);
        // Asks for storage write access. The subscriber below acts only on the granted or denied
        // value and ignores errors.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // When access is granted, the picker's cache directory is cleared, removing files
                // left from earlier picks.
                if (aBoolean) {
                    //删除缓存文件夹
                    PictureFileUtils.deleteCacheDirFile(StuGroupWorkTaskFinishDetailActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(),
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

    /**
     * Same setup as initSelectPhoto, for the submitted video. The picker in onClick limits the
     * selection to 1 video.
     */
    private void initSelectVideo() {
        makeWorkVideoRecycler = findViewById(R.id.make_work_video_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        makeWorkVideoRecycler.setLayoutManager(manager);

        // Server videos are wrapped by setHomeData with picture type video/mp4, so a tap on them
        // takes the video branch below.
        gridVideoAdapter = new GridImageAdapter(this, null);
        gridVideoAdapter.setList(selectVideoList);
        //是否显示添加图片(false表示不需要添加删除图片)
        gridVideoAdapter.setIsShowAddIcon(false);
        //是否编辑(false为不编辑状态，只允许查看)
        gridVideoAdapter.setEdit(false);
        gridVideoAdapter.setSelectMax(8);
        makeWorkVideoRecycler.setAdapter(gridVideoAdapter);
        //查看视频
        gridVideoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Remote URLs are handed to any installed video player through ACTION_VIEW. Local
                // paths use the library's own preview.
                if (selectVideoList.size() > 0) {
                    LocalMedia media = selectVideoList.get(position);
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            ImageAndVideoChoiceUtils.create(StuGroupWorkTaskFinishDetailActivity.this).goToPicturePreview(position, selectVideoList);
                            break;
                        case 2:
                            // 预览视频
//                            播放在线视频
                            if (media.getPath().startsWith("http://") || media.getPath().startsWith("https://")) {
                                Uri uri = Uri.parse(media.getPath());
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setDataAndType(uri, "video/*");
                                // With no app able to play video, the exception is only printed
                                // and the tap does nothing.
                                try {
                                    startActivity(it);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ImageAndVideoChoiceUtils.create(StuGroupWorkTaskFinishDetailActivity.this).goToVideoPreview(media.getPath());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 设置作业任务数据
     *
     * @param workBean
     */
    private void setTaskData(final GroupWorkTaskFinishDetailBean workBean) {
        // Each block below shows a field when the server sent it and otherwise hides the label and
        // the value, using INVISIBLE so the layout keeps its space.
        workDetailWorkNameTxt.setText(workBean.getTaskName());
        // When the description is empty, both the label and the text box are hidden.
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
            // The audio URL is kept in the view's tag. The click handler for work_detail_voice_img
            // passes this tag to PlayMp3Utils.
            voiceImg.setTag(workBean.getTaskAudio());
        }
        // A null list or an empty list both hide the image section.
        stringsImgList = workBean.getTaskImages();
        if (stringsImgList == null || stringsImgList.size() == 0) {
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        } else {
            // The activity itself is the click listener, so a tap reaches onItemClick, which opens
            // the photo browser.
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }
        if (TextUtils.isEmpty(workBean.getTaskVideo())) {
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        } else {
            // A frame must be fetched from a remote URL, so the work runs on a new thread to keep
            // the UI thread free.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        //根据路径获取视频
                        retriever.setDataSource(workBean.getTaskVideo(), new HashMap<String, String>());
                        //获取第一帧图片
                        final Bitmap bitmap = retriever.getFrameAtTime();
                        // getFrameAtTime can return null, for example when the stream cannot be
                        // decoded, and then the thumbnail is simply left unset.
                        if (bitmap != null) {
                            // Views may only be changed on the UI thread, so the bitmap is posted
                            // back there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                                    workDetailVideoImg.setBackground(bd);
                                }
                            });
                        }
                    } catch (final RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        // Runs on success and on a caught exception alike, so the retriever is
                        // always released.
                        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set at once on the UI thread, so the video can be opened before its
            // thumbnail has loaded.
            workDetailVideoImg.setTag(workBean.getTaskVideo());
        }

        if (TextUtils.isEmpty(workBean.getEndTime())) {
            workDetailEndTime.setVisibility(View.GONE);
            workDetailEndTimeTxt.setVisibility(View.GONE);
        } else {
            // The server date string is reformatted as yyyy-MM-dd. When it is missing, GONE
            // removes both the label and the value from the layout.
            workDetailEndTimeTxt.setText(CommonUtil.strToFormatDate(workBean.getEndTime(), "yyyy-MM-dd"));
        }
        // Kept in a field because checkHomeWorkData later walks the same list to decide which
        // forms are required.
        workSubmitType = workBean.getTaskForms();
        if (workSubmitType == null || workSubmitType.size() == 0) {
            workDetailSubmitType.setVisibility(View.INVISIBLE);
        } else {
            // Each known code reveals its icon; unknown codes are ignored. Duplicate codes just
            // show the same icon again.
            for (String type : workSubmitType) {
                if (TextUtils.equals("9605003", type)) {
                    imgtypeImg.setVisibility(View.VISIBLE);
                    continue;
                }
                if (TextUtils.equals("9605004", type)) {
                    texttypeImg.setVisibility(View.VISIBLE);
                    continue;
                }
                if (TextUtils.equals("9605001", type)) {
                    videotypeImg.setVisibility(View.VISIBLE);
                    continue;
                }
                if (TextUtils.equals("9605002", type)) {
                    voicetypeImg.setVisibility(View.VISIBLE);
                    continue;
                }
            }
        }
        // The teacher's name line follows the same show-or-hide rule as the other fields.
        if (TextUtils.isEmpty(workBean.getTeacherName())) {
            workDetailTeacher.setVisibility(View.INVISIBLE);
            workDetailTeanameTxt.setVisibility(View.INVISIBLE);
        } else {
            workDetailTeanameTxt.setText(workBean.getTeacherName());
        }
    }

    //    当前组做作业
    private void setHomeData(GroupWorkTaskFinishDetailBean workBean) {
        // Fills the group's submission from the same bean as setTaskData. Each section is hidden
        // when its value is missing.
        groupWorkSubmitPersonTxt.setText(workBean.getSubmitName());
        if (TextUtils.isEmpty(workBean.getWorkContent())) {
            workContent.setVisibility(View.INVISIBLE);
            workContentEdit.setVisibility(View.INVISIBLE);
        } else {
            // The content box is made unfocusable so it stays read-only until editHomeWork turns
            // focus back on.
            workContentEdit.setFocusable(false);
            workContentEdit.setFocusableInTouchMode(false);
            workContentEdit.setText(workBean.getWorkContent());
            workContent.setVisibility(View.VISIBLE);
            workContentEdit.setVisibility(View.VISIBLE);
        }
        // With no video, only the recycler is hidden; editHomeWork makes it visible again so a
        // video can be added.
        if (TextUtils.isEmpty(workBean.getWorkVideo())) {
            makeWorkVideoRecycler.setVisibility(View.INVISIBLE);
        } else {
            // The server returns only a URL, so it is wrapped in a LocalMedia that the grid
            // adapter and the submit loop can use.
            LocalMedia media = new LocalMedia();
            media.setPictureType("video/mp4");
            media.setMimeType(PictureMimeType.ofVideo());
            media.setPath(workBean.getWorkVideo());
            // Appends to the shared list, then notifies the adapter so the grid redraws.
            selectVideoList.add(media);
            gridVideoAdapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(workBean.getWorkAudio())) {
            audioLayout.setVisibility(View.INVISIBLE);
        } else {
            // Keeping the server URL in audioPath lets checkHomeWorkData count the audio as
            // present and lets submitWork resend its name.
            audioPath = workBean.getWorkAudio();
            audioLayout.setVisibility(View.VISIBLE);
            audioLayout.setTag(workBean.getWorkAudio());
            // The delete icon stays hidden outside edit mode. The duration label is blank because
            // the server sends no length.
            audioDeleteImg.setVisibility(View.INVISIBLE);
            audioTimeTxt.setText("");
        }
        // Each image URL becomes a LocalMedia entry, so server images and newly picked ones share
        // one list.
        homeImgList = workBean.getSubmitImages();
        if (homeImgList == null || homeImgList.size() == 0) {
            makeWorkImgRecycler.setVisibility(View.INVISIBLE);
        } else {
            // These entries have a path but no compressed path; submitWork sends only their name
            // because their paths start with http.
            for (String imgurl : homeImgList) {
                LocalMedia media = new LocalMedia();
                media.setPath(imgurl);
                media.setPictureType("image/jpeg");
                media.setMimeType(PictureMimeType.ofVideo());
                showHomeImgList.add(media);
            }
            // A single notify after the loop redraws all the added images at once.
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 编辑作业
     */
    private void editHomeWork() {
        // Shows every input the group can change and switches both grids to edit mode, so items
        // can be removed or added.
        workAttachment.setVisibility(View.VISIBLE);
        workAddImg.setVisibility(View.VISIBLE);
        makeWorkImgRecycler.setVisibility(View.VISIBLE);
        // The adapter reads the edit flag while binding, so the grid must be notified for the
        // change to show.
        gridAdapter.setEdit(true);
        gridAdapter.notifyDataSetChanged();

        workContentEdit.setVisibility(View.VISIBLE);
        // Restores the focus that setHomeData removed, so the keyboard can open in the content
        // box.
        workContentEdit.setFocusable(true);
        workContentEdit.setFocusableInTouchMode(true);
        workContent.setVisibility(View.VISIBLE);

        workAddVideoTxt.setVisibility(View.VISIBLE);
        makeWorkVideoRecycler.setVisibility(View.VISIBLE);
        gridVideoAdapter.setEdit(true);
        gridVideoAdapter.notifyDataSetChanged();

        workRecordTxt.setVisibility(View.VISIBLE);
        // The delete icon appears even when no audio exists, because audioLayout is what stays
        // hidden then.
        audioDeleteImg.setVisibility(View.VISIBLE);

        // The same button becomes the cancel control, and onClick decides which method to call
        // from isEdit.
        groupWorkEditTxt.setText("取消编辑");
        workSubmitTxt.setVisibility(View.VISIBLE);
    }


    /**
     * 取消编辑
     */
    private void cancelEdit() {
        // Reverses editHomeWork, but leaves the lists and audioPath as edited, so picked media
        // stay in place and are not rolled back.
        groupWorkEditTxt.setText("编辑");
        workSubmitTxt.setVisibility(View.GONE);
        workAttachment.setVisibility(View.GONE);
        workAddImg.setVisibility(View.GONE);
        // Removing focus makes the content box read-only again without clearing its text.
        workContentEdit.setFocusable(false);
        workContentEdit.setFocusableInTouchMode(false);
        workAddVideoTxt.setVisibility(View.GONE);
        workRecordTxt.setVisibility(View.GONE);
        gridVideoAdapter.setEdit(false);
        gridVideoAdapter.notifyDataSetChanged();
        gridAdapter.setEdit(false);
        gridAdapter.notifyDataSetChanged();
        // INVISIBLE rather than GONE, matching how setHomeData hides this icon outside edit mode.
        audioDeleteImg.setVisibility(View.INVISIBLE);
    }

    /**
     * 提交作业
     */
    private void submitWork() {
        // The dialog cannot be dismissed by an outside tap, and onFinished dismisses it on
        // success, error or cancel.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交作业");
        // Progress is shown by rewriting this message in onLoading.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Builds one multipart body. Each media list contributes a name field per item and a
        // "file" part only for local files.
        String url = APIUtils.getPracticeSubmitPersonWorkStu(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        // Appending "" turns the Editable into a String; an empty box sends an empty string.
        params.addBodyParameter("workContent", workContentEdit.getText() + "");
        //      上传视频
        for (LocalMedia media : selectVideoList) {
            // For a remote URL, File.getName takes the text after the last slash, so only the
            // server file name is sent again.
            File file = new File(media.getPath());
            // The name is sent for every video, local or remote. Only local ones also attach the
            // file below.
            params.addBodyParameter("workVideo", file.getName());
            // Repeated "file" parts are allowed, so images, video and audio are all sent under
            // that one key.
            if (!media.getPath().startsWith("http://") && !media.getPath().startsWith("https://")) {
                //      本地文件
                params.addBodyParameter("file", file);
            }
        }
        //      上传图片
        for (LocalMedia media : showHomeImgList) {
            File file;
            // Remote images send only their name. Local picks upload the compressed copy, which
            // exists because the picker was opened with compression on.
            if (media.getPath().startsWith("http://") || media.getPath().startsWith("https://")) {
                //      网络文件
                file = new File(media.getPath());
                params.addBodyParameter("workImages", file.getName());
            } else {
                //      本地文件
                file = new File(media.getCompressPath());
                // The name is taken from the compressed file, so it matches the uploaded part.
                params.addBodyParameter("file", file);
                params.addBodyParameter("workImages", file.getName());
            }
        }
        //      录音文件
        if (!TextUtils.isEmpty(audioPath)) {
            // audioPath is null after a delete, so no audio fields are sent then. A fresh
            // recording is a local path and is uploaded.
            File file = new File(audioPath);
            params.addBodyParameter("workAudio", file.getName());
            // A server audio URL is sent by name only, as with the remote images and video.
            if (!audioPath.startsWith("http://") && !audioPath.startsWith("https://")) {
                params.addBodyParameter("file", file);
            }
        }

        // A ProgressCallback is used so onLoading receives upload byte counts for the dialog.
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                String string = "正在提交作业";
                // Integer percent of bytes sent: for total 2000 and current 500, d is 500*100/2000
                // = 25, so the message reads 正在提交作业25%.
                long d = current * 100 / total;
                dialog.setMessage(string + d + "%");
            }

            @Override
            public void onSuccess(String s) {
                System.out.println("学生分组修改作业------" + s);
                // The reply is parsed into CommonBean. Only code "200" counts as success and
                // closes the screen; any other code shows the server's msg.
                CommonBean bean = JsonUtils.jsonToJavaBean(s, CommonBean.class);
                // After a successful submit, finish returns the user to the previous screen, which
                // does not receive a result from here.
                if (TextUtils.equals("200", bean.code)) {
                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On a non-200 reply the user stays on the screen with their edits intact, so
                    // they can retry.
                    AlerterUtils.showAlerter(StuGroupWorkTaskFinishDetailActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                AlerterUtils.showAlerter(StuGroupWorkTaskFinishDetailActivity.this, "服务器异常", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel alike, so the dialog never stays open.
                dialog.dismiss();
            }
        });
    }


    /**
     * 获取作业详情
     */
    private void getWorkData() {
        // Requests this group's submission detail by submitId and the signed-in personId.
        String url = APIUtils.getPracticeOtherGroupDetailStu(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));

        // xUtils delivers this callback on the UI thread, which is why it can touch views
        // directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("分组作业任务详情------" + s);
                final GroupWorkTaskFinishDetailJBeans bean = JsonUtils.jsonToJavaBean(s, GroupWorkTaskFinishDetailJBeans.class);
                if (TextUtils.equals("200", bean.code)) {
                    // Editing is offered only when the server sets canEdit to 1. A missing data
                    // object also hides the button.
                    if (bean.getData() != null && bean.getData().getCanEdit() == 1) {
                        groupWorkEditTxt.setVisibility(View.VISIBLE);
                    } else {
                        groupWorkEditTxt.setVisibility(View.GONE);
                    }
                    // The task part is filled before the submission part. Both read the same data
                    // object.
                    if (bean.getData() != null) {
//                        作业布置
                        setTaskData(bean.getData());
//                        当前组作业
                        setHomeData(bean.getData());
                    }
                } else {
                    AlerterUtils.showAlerter(StuGroupWorkTaskFinishDetailActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport failures show a generic alert and leave the screen with its initial
                // empty views.
                AlerterUtils.showAlerter(StuGroupWorkTaskFinishDetailActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 校验当前组作业：任一提交形式已填写即可提交
     */
    private void checkHomeWorkData() {
        // Walks the required forms in order. Any filled form ends the loop with flag still true,
        // and the names of empty forms collect in builder for the alert.
        StringBuilder builder = new StringBuilder();
        // flag becomes false only when the last listed form is reached and is still empty. A null
        // or empty forms list leaves it true, so the work is submitted.
        boolean flag = true;
        // Example: forms 9605003 then 9605004, no images, empty text. Step 0 appends 图片, and
        // continues. Step 1 appends 文字, and, being last, sets flag false, so the alert reads
        // 提交形式:图片,文字,至少填写一个.
        for (int i = 0; workSubmitType != null && i < workSubmitType.size(); i++) {
            String type = workSubmitType.get(i);
            if (TextUtils.equals("9605003", type)) {
                if (showHomeImgList.size() != 0) {
                    // One filled form is enough, so the loop stops and the remaining forms are not
                    // checked.
                    break;
                }
                builder.append("图片,");
                // Not the last form yet, so the loop moves on and gives the other forms a chance
                // to be filled.
                if (i != workSubmitType.size() - 1) {
                    continue;
                }
                flag = false;
            }
            if (TextUtils.equals("9605004", type)) {
                if (!TextUtils.isEmpty(workContentEdit.getText())) {
                    break;
                }
                builder.append("文字,");
                if (i != workSubmitType.size() - 1) {
                    continue;
                }
                flag = false;
            }
            if (TextUtils.equals("9605001", type)) {
                if (selectVideoList.size() != 0) {
                    break;
                }
                builder.append("视频,");
                if (i != workSubmitType.size() - 1) {
                    continue;
                }
                flag = false;
            }
            if (TextUtils.equals("9605002", type)) {
                if (!TextUtils.isEmpty(audioPath)) {
                    break;
                }
                builder.append("音频,");
                // The audio block is the last of the four checks, so it needs no continue, only
                // the last-item test.
                if (i == workSubmitType.size() - 1) {
                    flag = false;
                }
            }
        }

        // An unknown code in the last slot never clears flag, so the work is submitted in that
        // case.
        if (flag) {
            submitWork();
        } else {
            // builder keeps its trailing comma, which sits directly before the closing phrase in
            // the message.
            AlerterUtils.showAlerter(StuGroupWorkTaskFinishDetailActivity.this, "提交形式:" + builder + "至少填写一个", "", R.color.red);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return a code other than RESULT_OK, and then the current lists are
        // kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //        选择图片
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    showHomeImgList = PictureSelector.obtainMultipleResult(data);
                    // The picker returns a new list, which replaces the field, so the adapter has
                    // to be pointed at it before notifying. This also replaces the server images
                    // wrapped in setHomeData.
                    gridAdapter.setList(showHomeImgList);
                    gridAdapter.notifyDataSetChanged();
                    break;
                //        选择视频
                case ImageAndVideoChoiceUtils.CHOOSE_VIDEO_REQUEST:
                    // 视频选择结果回调
                    selectVideoList = PictureSelector.obtainMultipleResult(data);
                    // The same swap for the video list. The click listener sees the new list
                    // because it reads the field.
                    gridVideoAdapter.setList(selectVideoList);
                    gridVideoAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    @Override
    public void onClick(View view) {
        // A single click handler for the screen: navigation, playback, pickers, the recorder, and
        // the edit toggle.
        switch (view.getId()) {
//            查看排名
            case R.id.group_ranking_txt:
                Intent intent = new Intent(StuGroupWorkTaskFinishDetailActivity.this, GroupRankingActivity.class);
                // The ranking screen gets the endpoint URL through the intent and fetches it for
                // this workId.
                intent.putExtra("url", APIUtils.getPracticeGroupRankingStu(getApplicationContext()));
                intent.putExtra("workId", workId);
                startActivity(intent);
                break;
            //            其他组作业
            case R.id.other_group_txt:
                Intent intent1 = new Intent(StuGroupWorkTaskFinishDetailActivity.this, OtherGroupListActivity.class);
                intent1.putExtra("workId", workId);
                intent1.putExtra("submitId", submitId);
                startActivity(intent1);
                break;
            case R.id.work_detail_video_img:
                // The tag is set only when the task has a video, so a tap with no tag does
                // nothing.
                if (view.getTag() == null) break;
                Uri uri = Uri.parse(view.getTag() + "");
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setDataAndType(uri, "video/*");
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("播放视频路径---" + view.getTag());
                break;
            case R.id.work_detail_voice_img://播放音频
                // Plays the task audio URL stored in the tag by setTaskData. The clicked view is
                // passed to the player as well.
                PlayMp3Utils.getInstance().init(StuGroupWorkTaskFinishDetailActivity.this, view).playMP3(view.getTag() + "");
                break;

            case R.id.work_submit_txt:
                //            提交作业
                checkHomeWorkData();
                break;
            case R.id.work_add_img:
                ImageAndVideoChoiceUtils util = ImageAndVideoChoiceUtils.create(this);
                // Compression is turned on here, which gives picked images the compressed path
                // that submitWork uploads.
                util.setCompress(true);
                util.setCamera(true);
                util.setChooseMode(true);
                util.setSelectImgList(showHomeImgList);
                // The current list is passed in so earlier picks start selected, and 8 matches the
                // grid's limit. The result arrives in onActivityResult under CHOOSE_REQUEST.
                util.goToChoosePhotoAndTake(8);
                break;
            case R.id.work_record_txt:
                // The recorder reports back through recordCallback, because this activity is
                // passed as the callback.
                new RecordMP3Util(this, workDetailDesc, this).showRecorDialog();
                break;
            case R.id.work_add_video_txt:
                ImageAndVideoChoiceUtils utils = ImageAndVideoChoiceUtils.create(this);
                utils.setCamera(true);
                utils.setChooseMode(true);
                utils.setSelectVideoList(selectVideoList);
                // Limits the pick to one video, and the result arrives in onActivityResult under
                // CHOOSE_VIDEO_REQUEST.
                utils.goToChooseVideoAndCamera(1);
                break;
//            删除音频
            case R.id.audio_delete_img:
                // Clearing audioPath makes checkHomeWorkData treat the audio as missing and drops
                // it from the submit request. The old tag remains, but the layout is hidden.
                audioLayout.setVisibility(View.INVISIBLE);
                audioPath = null;
                break;
            // Plays whichever audio the layout's tag holds, either the server URL or the latest
            // recording.
            case R.id.audio_layout:
                PlayMp3Utils.getInstance().init(StuGroupWorkTaskFinishDetailActivity.this, view).playMP3(view.getTag() + "");
                break;
            case R.id.group_work_edit_txt:
                // isEdit still holds the state from before the tap, so it is flipped only after
                // the chosen method has run.
                if (isEdit) {
                    cancelEdit();
                } else {
                    editHomeWork();
                }
                isEdit = !isEdit;
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long viewType) {
        switch (view.getId()) {
            case R.id.work_detail_item_img:
//                    查看图片
                Intent intent = new Intent();
                // The browser receives every task image URL plus the tapped one, and opens at that
                // image.
                intent.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));
                intent.putExtra("curImageUrl", stringsImgList.get(position));
                intent.setClass(StuGroupWorkTaskFinishDetailActivity.this, PhotoBrowserActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Called by RecordMP3Util when a recording ends. The new local file replaces any earlier
     * audio, and submitWork uploads it.
     */
    @Override
    public void recordCallback(String mp3Path, String time) {
        // Storing the path here makes the audio count as filled in checkHomeWorkData. The tag lets
        // a tap on the layout play it back.
        audioPath = mp3Path;
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setTag(mp3Path);
        audioTimeTxt.setText(time);
    }
}
