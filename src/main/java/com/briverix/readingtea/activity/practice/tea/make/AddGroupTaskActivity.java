/*
 * Lets the user edit one group practice task handed in by the calling screen and returns the
 * edited task to it. onCreate reads the task, its list position, the group name and the photo,
 * video and audio lists from the Intent, then fills the fields and two thumbnail grids. The user
 * then edits the name, description, end date and allowed answer forms, replaces photos or videos
 * through the picker (results arrive in onActivityResult) and records audio (recordCallback). All
 * of these write into the three media lists and workTypeChooseArry. saveGroupTask checks them and
 * sends everything back under the same extra keys with RESULT_OK.
 */
package com.briverix.readingtea.activity.practice.tea.make;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeTask;
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeTaskForm;
import com.briverix.readingtea.adapter.GridImageAdapter;
import com.briverix.readingtea.myInterface.Mp3RecordCallback;
import com.briverix.readingtea.myView.FullyGridLayoutManager;
import com.briverix.readingtea.myView.SelectDialog;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.ImageAndVideoChoiceUtils;
import com.briverix.readingtea.util.PlayMp3Utils;
import com.briverix.readingtea.util.RecordMP3Util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddGroupTaskActivity extends AppCompatActivity implements View.OnClickListener, Mp3RecordCallback {

    /**
     * Index passed in under "groupTaskPosition" (default 0). It is sent back unchanged so the
     * caller knows which task slot the edited task belongs to.
     */
    private int position;
    /**
     * Read from the "groupTask" extra and filled in again by saveGroupTask. initData calls its
     * getters directly, so the caller must supply it.
     */
    private PracticeTask practiceTask;
    /**
     * The three media lists come from the extras and can be null if the caller left them out. The
     * picker results and the recorder create a list when it is null. A non-null list is cleared
     * and refilled, so the adapters keep holding the same object.
     */
    private ArrayList<LocalMedia> selectImgList;
    private ArrayList<LocalMedia> selectVideoList;
    /**
     * After a recording this holds exactly one item. Playback reads only index 0.
     */
    private ArrayList<LocalMedia> taskAudioList;
    private String groupName;

    private EditText groupsNameedit;
    private EditText taskNameEdit;
    private EditText taskDescEdit;
    private TextView chooseTimeTxt;
    private TextView chooseFormatTxt;
    private TextView addVideoTxt, addAudioTxt, addPhotoTxt;
    private ConstraintLayout audioLayout;
    private ImageView audioDeleteImg;
    private TextView audioTimeTxt;
    //显示视频缩略图recycler
    private RecyclerView makeWorkVideoRecycler;
    private GridImageAdapter gridVideoAdapter;
    //显示图片缩略图recycler
    private RecyclerView makeWorkImgRecycler;
    private GridImageAdapter gridAdapter;
    //作业形式数值
    private String[] workTypeitems = new String[]{"视频", "图片", "音频", "文字"};
    /**
     * Parallel to workTypeitems and workTypeChooseArry, so index i has one label, one form code
     * and one flag. Index 0 is video, 1 picture, 2 audio and 3 text.
     */
    private int[] workTypeValue = new int[]{9605001, 9605003, 9605002, 9605004};//9605003图片 9605002音频 9605004文本 9605001视频
    /**
     * One flag per index of workTypeValue. It is set from the task's forms in initData and
     * replaced as a whole by the type dialog on confirm.
     */
    private boolean[] workTypeChooseArry = new boolean[]{false, false, false, false};

    private TextView saveWorkTxt;
    private ImageView videoTypeImg;
    private ImageView voiceTypeImg;
    private ImageView picTypeImg;
    private ImageView textTypeImg;
    /**
     * Holds the end date text. initData copies the task's value here, the date picker overwrites
     * it, and saveGroupTask reads it back.
     */
    private TextView endTimeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_task);
        // Extras are read before any view work because initData and the grid setup use these
        // fields. initView must run before initData, which writes into the views it binds.
        position = getIntent().getIntExtra("groupTaskPosition", 0);
        groupName = getIntent().getStringExtra("groupsNames");
        practiceTask = (PracticeTask) getIntent().getSerializableExtra("groupTask");
        selectImgList = getIntent().getParcelableArrayListExtra("groupTaskPhoto");
        selectVideoList = getIntent().getParcelableArrayListExtra("groupTaskVideo");
        taskAudioList = getIntent().getParcelableArrayListExtra("groupTaskAudio");
        initView();
        initData();
        initSelectPhoto();
        initSelectVideo();
    }

    /**
     * Binds views and routes the save, end-time, format, add and audio clicks to onClick. The
     * toolbar back arrow finishes without calling setResult, so the caller receives
     * RESULT_CANCELED and keeps its old task.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoTypeImg = findViewById(R.id.video_type_img);
        voiceTypeImg = findViewById(R.id.voice_type_img);
        picTypeImg = findViewById(R.id.pic_type_img);
        textTypeImg = findViewById(R.id.text_type_img);
        endTimeTxt = findViewById(R.id.end_time_txt);
        saveWorkTxt = findViewById(R.id.group_task_save_txt);
        saveWorkTxt.setOnClickListener(this);

        groupsNameedit = findViewById(R.id.group_task_groupname_txt);

        taskNameEdit = findViewById(R.id.group_task_name_edit);
        taskDescEdit = findViewById(R.id.group_task_desc_txt);
        chooseTimeTxt = findViewById(R.id.group_task_end_time_txt);
        chooseTimeTxt.setOnClickListener(this);
        chooseFormatTxt = findViewById(R.id.group_task_format_txt);
        chooseFormatTxt.setOnClickListener(this);
        addVideoTxt = findViewById(R.id.group_task_add_video_txt);
        addVideoTxt.setOnClickListener(this);
        addPhotoTxt = findViewById(R.id.group_task_add_photo_txt);
        addPhotoTxt.setOnClickListener(this);
        addAudioTxt = findViewById(R.id.group_task_add_audio_txt);
        addAudioTxt.setOnClickListener(this);
        audioLayout = findViewById(R.id.audio_layout);
        audioLayout.setOnClickListener(this);
        audioDeleteImg = findViewById(R.id.audio_delete_img);
        audioDeleteImg.setOnClickListener(this);
        audioTimeTxt = findViewById(R.id.audio_time_txt);
    }

    /**
     * Copies the task's text into the fields. It turns each form code into a flag index: for
     * example, forms 9605003 and 9605004 set flags [1] and [3], and setWorkType then shows the
     * picture and text icons. Codes other than the four are ignored.
     */
    private void initData() {
        groupsNameedit.setText(groupName);
        taskNameEdit.setText(practiceTask.getTaskName());
        taskDescEdit.setText(practiceTask.getTaskDescrip());
        endTimeTxt.setText(practiceTask.getEndTime());
        List<PracticeTaskForm> list = practiceTask.getPracticeTaskForms();
        if (list != null) {
            for (PracticeTaskForm form : list) {
                if (form.getFormType() == 9605001) {
                    workTypeChooseArry[0] = true;
                } else if (form.getFormType() == 9605002) {
                    workTypeChooseArry[2] = true;
                } else if (form.getFormType() == 9605004) {
                    workTypeChooseArry[3] = true;
                } else if (form.getFormType() == 9605003) {
                    workTypeChooseArry[1] = true;
                }
            }
        }
        // The audio row is shown only when there is at least one audio item. Its tag is set to the
        // first item's path. The duration text is left untouched here and is set only by
        // recordCallback.
        if (taskAudioList == null || taskAudioList.size() == 0) {
            audioLayout.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            audioLayout.setTag(taskAudioList.get(0).getPath());
        }
        setWorkType();
    }

    /**
     * Builds a 4-column grid of the chosen photos. The adapter's own add tile is hidden because
     * adding goes through the separate add-photo text. The limit of 8 matches the limit passed to
     * the photo picker in onClick.
     */
    private void initSelectPhoto() {

        makeWorkImgRecycler = findViewById(R.id.make_work_img_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        makeWorkImgRecycler.setLayoutManager(manager);
        gridAdapter = new GridImageAdapter(this, null);
        gridAdapter.setList(selectImgList);
        gridAdapter.setIsShowAddIcon(false);
        gridAdapter.setSelectMax(8);
        makeWorkImgRecycler.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // pictureToVideo sorts the item: 1 opens the image preview over the whole list at
                // the tapped position, 2 plays the file by path, and any other value does nothing.
                if (selectImgList.size() > 0) {
                    LocalMedia media = selectImgList.get(position);
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片 可自定长按保存路径
                            ImageAndVideoChoiceUtils.create(AddGroupTaskActivity.this).goToPicturePreview(position, selectImgList);
                            break;
                        case 2:
                            // 预览视频
                            ImageAndVideoChoiceUtils.create(AddGroupTaskActivity.this).goToVideoPreview(media.getPath());
                            break;
                    }
                }
            }
        });

        // Asks for storage write permission. When it is granted, the picture library's cache
        // folder is cleared; when it is denied, a toast is shown. Errors and completion are
        // ignored.
        new RxPermissions(AddGroupTaskActivity.this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(AddGroupTaskActivity.this);
                        } else {
                            Toast.makeText(AddGroupTaskActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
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
     * Same grid setup and tap handling as the photo grid, bound to selectVideoList and its own
     * adapter.
     */
    private void initSelectVideo() {
        makeWorkVideoRecycler = findViewById(R.id.make_work_video_recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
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
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (mediaType) {
                        case 1:
                            // 预览图片 可自定长按保存路径
                            ImageAndVideoChoiceUtils.create(AddGroupTaskActivity.this).goToPicturePreview(position, selectVideoList);
                            break;
                        case 2:
                            // 预览视频
                            ImageAndVideoChoiceUtils.create(AddGroupTaskActivity.this).goToVideoPreview(media.getPath());
                            break;
                    }
                }
            }
        });

    }

    /**
     * Shows the dialog only while the activity is not finishing, to avoid showing a window for a
     * closing screen. The dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //显示作业类型dialog
    private void showWorkTypeDialog() {
        // The clone lets the user cancel without changing workTypeChooseArry.
        final boolean[] picked = workTypeChooseArry.clone();
        new AlertDialog.Builder(AddGroupTaskActivity.this).setMultiChoiceItems(workTypeitems, picked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Each toggle goes into a copy, which only the confirm button takes over and shows
                // in the type icons; "关闭" leaves the choice as it was.
                picked[which] = isChecked;

            }
        }).setTitle("选择作业只能提交的形式").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field now points to the confirmed copy, so the next dialog opens with these
                // ticks.
                workTypeChooseArry = picked;
                setWorkType();
            }
        }).setPositiveButton("关闭", null).show();

    }

    /**
     * Goes by form code rather than index, so each icon follows its own code. For example, at i =
     * 1 the code is 9605003, and flag [1] shows or hides picTypeImg.
     */
    private void setWorkType() {
        for (int i = 0; i < workTypeitems.length; i++) {
            if (workTypeValue[i] == 9605001) {
                if (workTypeChooseArry[i]) {
                    videoTypeImg.setVisibility(View.VISIBLE);
                } else {
                    videoTypeImg.setVisibility(View.GONE);
                }
            } else if (workTypeValue[i] == 9605002) {
                if (workTypeChooseArry[i]) {
                    voiceTypeImg.setVisibility(View.VISIBLE);
                } else {
                    voiceTypeImg.setVisibility(View.GONE);
                }
            } else if (workTypeValue[i] == 9605004) {
                if (workTypeChooseArry[i]) {
                    textTypeImg.setVisibility(View.VISIBLE);
                } else {
                    textTypeImg.setVisibility(View.GONE);
                }
            } else if (workTypeValue[i] == 9605003) {
                if (workTypeChooseArry[i]) {
                    picTypeImg.setVisibility(View.VISIBLE);
                } else {
                    picTypeImg.setVisibility(View.GONE);
                }
            }
        }
    }

    //显示日期选择器
    private void showDatePickerDialog() {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, hence the + 1. Month and day are padded to two
                // digits, so monthOfYear 2 and day 7 give "-03-07".
                endTimeTxt.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The lower bound is one second before now, so past days cannot be picked while today
        // stays selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    //保存作业
    private void saveGroupTask() {
        // Appending "" turns the Editable into a String. TextUtils.isEmpty checks length only, so
        // a name of spaces passes.
        String taskName = taskNameEdit.getText() + "";
        if (!TextUtils.isEmpty(taskName)) {
            practiceTask.setTaskName(taskName);
        } else {
            AlerterUtils.showAlerter(AddGroupTaskActivity.this,"任务名不能为空","",R.color.red);
            return;
        }
        // The end time must be non-empty. It can come from the incoming task or from the picker;
        // with neither, saving stops at this alert.
        String endTime = endTimeTxt.getText() + "";
        if (!TextUtils.isEmpty(endTime)) {
            practiceTask.setEndTime(endTime);
        } else {
            AlerterUtils.showAlerter(AddGroupTaskActivity.this,"截止时间不能为空","",R.color.red);
            return;
        }
        String taskDesc = taskDescEdit.getText() + "";
        practiceTask.setTaskDescrip(taskDesc);
        // Forms are built in array order. For example, flags [true, false, false, true] give forms
        // 9605001 then 9605004.
        List<PracticeTaskForm> forms = new ArrayList<>();
        for (int z = 0; z < workTypeChooseArry.length; z++) {
            if (workTypeChooseArry[z]) {
                PracticeTaskForm form = new PracticeTaskForm();
                form.setFormType(workTypeValue[z]);
                forms.add(form);
            }
        }
        // With nothing ticked, all four codes are stored, so a task never goes back with an empty
        // form list.
        if (forms.size() == 0) {//未选择时默认全部形式
            for (int value : workTypeValue) {
                PracticeTaskForm form = new PracticeTaskForm();
                form.setFormType(value);
                forms.add(form);
            }
        }
        practiceTask.setPracticeTaskForms(forms);

        // The result uses the same keys the caller used for the input. A media list that was never
        // created is put back as null.
        Intent intent = new Intent();
        intent.putExtra("groupTaskPosition", position);
        intent.putExtra("groupTask", practiceTask);
        intent.putParcelableArrayListExtra("groupTaskPhoto", selectImgList);
        intent.putParcelableArrayListExtra("groupTaskVideo", selectVideoList);
        intent.putParcelableArrayListExtra("groupTaskAudio", taskAudioList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case is a view wired to this listener in initView.
        switch (v.getId()) {
            case R.id.group_task_save_txt:
                //保存
                saveGroupTask();
                break;
            case R.id.group_task_add_photo_txt:
                //添加图片
                ImageAndVideoChoiceUtils util = ImageAndVideoChoiceUtils.create(this);
                util.setCompress(true);
                util.setCamera(true);
                util.setChooseMode(true);
                util.setSelectImgList(selectImgList);
                util.goToChoosePhotoAndTake(8);
                break;
            case R.id.group_task_add_video_txt:
                //添加视频
                ImageAndVideoChoiceUtils util1 = ImageAndVideoChoiceUtils.create(this);
                util1.setCamera(true);
                util1.setChooseMode(true);
                util1.setSelectVideoList(selectVideoList);
                util1.goToChooseVideoAndCamera(1);
                break;
            case R.id.group_task_add_audio_txt:
                //添加音频
                RecordMP3Util mp3Util = new RecordMP3Util(this, taskDescEdit, this);
                mp3Util.showRecorDialog();
                break;
            case R.id.group_task_format_txt:
                //选择作业形式
                showWorkTypeDialog();
                break;
            case R.id.group_task_end_time_txt:
                //选择截止时间
                showDatePickerDialog();
                break;
            case R.id.audio_delete_img:
                //删除音频文件
                taskAudioList.clear();
                audioLayout.setVisibility(View.GONE);
                break;
            case R.id.audio_layout:
                // The row is visible only while the list has an item: initData and recordCallback
                // show it, and delete hides it. The first item's file is played.
                PlayMp3Utils mp31 = PlayMp3Utils.getInstance().init(AddGroupTaskActivity.this, v);
                mp31.playMP3(taskAudioList.get(0).getPath());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the current selections as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    //选择图片
                    if (selectImgList != null) {
                        // Clearing and refilling replaces the old selection instead of appending
                        // to it. Reusing the list object keeps the click listener and the adapter
                        // on the same list.
                        selectImgList.clear();
                    } else {
                        selectImgList = new ArrayList<>();
                    }
                    // This first call is used only for the size log. The items added to the list
                    // come from the second obtainMultipleResult call.
                    List<LocalMedia> pictureList = PictureSelector.obtainMultipleResult(data);
                    System.out.println("CHOOSE_PHOTO_REQUEST_CODE-----size----" + pictureList.size());
                    selectImgList.addAll(PictureSelector.obtainMultipleResult(data));
                    System.out.println("selectImgList-----size----" + selectImgList.size());
                    gridAdapter.setList(selectImgList);
                    gridAdapter.notifyDataSetChanged();
                    break;
                case ImageAndVideoChoiceUtils.CHOOSE_VIDEO_REQUEST:
                    //选择视频
                    if (selectVideoList != null) {
                        // Same replace-in-place handling as for photos, using the video adapter.
                        selectVideoList.clear();
                    } else {
                        selectVideoList = new ArrayList<>();
                    }
                    selectVideoList.addAll(PictureSelector.obtainMultipleResult(data));
                    gridVideoAdapter.setList(selectVideoList);
                    gridVideoAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void recordCallback(String path, String times) {
        // Wraps the recording as a LocalMedia with an audio mime type, so it travels in the same
        // list type as photos and videos.
        LocalMedia audioFile = new LocalMedia();
        audioFile.setPath(path);
        audioFile.setMimeType(PictureMimeType.ofAudio());
        audioFile.setPictureType("audio/mp3");
        // A new recording replaces the earlier one, and the layout tag and the duration text
        // switch to it.
        if (taskAudioList != null) {
            taskAudioList.clear();
        } else {
            taskAudioList = new ArrayList<>();
        }
        taskAudioList.add(audioFile);
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setTag(path);
        audioTimeTxt.setText(times);
    }
}
