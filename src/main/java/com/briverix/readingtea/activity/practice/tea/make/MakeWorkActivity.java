/*
 * Builds a homework assignment and posts it to the server in one multipart request. The user types
 * a name and description, attaches images, videos and one recorded audio clip, ticks submission
 * forms, picks an end date, and chooses who gets the work: classes from a bottom popup, single
 * students from a picker screen, or groups from a picker screen, where each group can get its own
 * task edited in AddGroupTaskActivity. Each target pick sets workSubject and clears the state of
 * the other modes, and all modes share groupsIdList as the list shown on screen. On save,
 * saveHomeWork dispatches on workSubject to one of three builders. Each builder validates input,
 * fills makeWorkJBeans and fileList, and hands off to submitHomeWork. In group mode the code reads
 * practiceTasks and the three task media lists at the same index as the matching groupsIdList
 * entry, so every add and remove touches them together.
 */
package com.briverix.readingtea.activity.practice.tea.make;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.analysis.adapter.ImagePickerAdapter;
import com.briverix.readingtea.activity.practice.tea.make.adapter.ClassPupopAdapter;
import com.briverix.readingtea.activity.practice.tea.make.adapter.WorkObjectAdapter;
import com.briverix.readingtea.activity.practice.tea.make.bean.ClassBean;
import com.briverix.readingtea.activity.practice.tea.make.bean.ClassJBeans;
import com.briverix.readingtea.activity.practice.tea.make.bean.MakeWorkJBeans;
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeGroup;
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeHomeworkFile;
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeHomeworkForm;
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeTask;
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeTaskFile;
import com.briverix.readingtea.activity.practice.tea.make.bean.PracticeTaskForm;
import com.briverix.readingtea.activity.practice.tea.make.bean.WorkObjectBean;
import com.briverix.readingtea.adapter.GridImageAdapter;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.Mp3RecordCallback;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.myView.FullyGridLayoutManager;
import com.briverix.readingtea.myView.SelectDialog;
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
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MakeWorkActivity extends AppCompatActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener, OnItemClickListener, Mp3RecordCallback {
    /**
     * chooseClassTxt anchors the class popup, and endTimeTxt holds the chosen date text that every
     * save path reads back as the end time.
     */
    private TextView chooseClassTxt, endTimeTxt, chooseEndTimeTxt, addimgTxt, addVideoTxt, addAudioTxt,
            choosePersonTxt, chooseGroupTxt, audioTimeTxt;
    private ImageView videoTypeImg, voiceTypeImg, picTypeImg, textTypeImg, audioDeleteImg;
    /**
     * Created once, on the first call to setWorkObjectData, and bound to the groupsIdList object
     * itself, so that list is only ever changed in place.
     */
    private WorkObjectAdapter objectAdapter;
    /**
     * Filled only when getClassData gets a "200" reply, so it stays null until then. Each bean's
     * ischecked flag is the live class selection that ok_btn, cancle_btn and saveClassHomeWork
     * read.
     */
    private List<ClassBean> classList;
    /**
     * Set only by the student picker result. It is sent as the single class id in
     * savePersonHomeWork.
     */
    private String classId;//记录选择的班级或者班级下的部分学生，提交作业发布给学生需要使用
    /**
     * Fixed by the first group pick, and later group picks must match it. It is cleared when class
     * or student mode is chosen, or when the last group is removed.
     */
    private String groupClassId;//记录选择的班级下的小组，提交作业发布给组需要使用
    /**
     * A new window is created on every showClassDialog call, and the cancel and OK branches
     * dismiss whichever window is current.
     */
    private PopupWindow popupWindow;
    private RecyclerView workObjectRecyclerView;
    private RecyclerView class_out_choose_recycler;
    /**
     * Only initWidget assigns adapter and selImageList, and onItemClick(View, int) reads its image
     * list for the preview screen.
     */
    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selImageList;//选择的图片
    private EditText workNameTxt, workExplainTxt;
    /**
     * Stays 0 until a target is picked. It becomes 9603001 after class popup OK, 9603003 after a
     * student pick and 9603002 after a group pick, and saveHomeWork branches on it.
     */
    private int workSubject;
    /**
     * Targets shown in the object list. In class mode it holds one name-only bean per ticked
     * class, in student mode the picker's beans, and in group mode the beans added by each group
     * pick.
     */
    private List<WorkObjectBean> groupsIdList;
    /**
     * Rebuilt from scratch by each save method just before submitHomeWork turns it into the "json"
     * body field.
     */
    private MakeWorkJBeans makeWorkJBeans;
    private List<PracticeHomeworkFile> practiceHomeworkFiles;
    /**
     * Files sent as repeated "file" parts. The main image, video and audio files go first, in the
     * same order as practiceHomeworkFiles, and group tasks then add their own files after them.
     */
    private List<File> fileList;
    private List<PracticeHomeworkForm> practiceHomeworkForms;
    private List<String> classOrCourseId;
    private List<String> stuId;
    private ConstraintLayout audioLayout;
    /**
     * Set by recordCallback and cleared by the delete icon. When empty, no audio entry or file
     * goes into the request.
     */
    private String voicePath;
    private LinearLayout endTimeLayout, workFormatLayout;

    /**
     * Request codes for the group picker, the student picker and the group task editor, which
     * onActivityResult tells apart.
     */
    private static final int Choose_Group_Code = 1001;
    private static final int Add_Group_Task_Code = 1003;

    private static final int Choose_Person_Code = 1002;
    private View classDialogLayout;
    private ListView classLayout;
    private GridImageAdapter gridAdapter;
    private GridImageAdapter gridVideoAdapter;
    private RecyclerView makeWorkImgRecycler, makeWorkVideoRecycler;

    /**
     * These three arrays line up by index as label, form value and ticked flag, so index 2 pairs
     * "音频" with 9605002 and with workTypeChooseArry[2].
     */
    private String[] workTypeitems = {"视频", "图片", "音频", "文字"};
    private int[] workTypeValue = {9605001, 9605003, 9605002, 9605004};
    private boolean[] workTypeChooseArry = {false, false, false, false};
    /**
     * onActivityResult swaps these lists for new objects, so the grid adapters must get the new
     * list through setList each time.
     */
    private List<LocalMedia> selectImgList = new ArrayList<>();
    private List<LocalMedia> selectVideoList = new ArrayList<>();
    /**
     * Group-mode lists indexed like practiceTasks. They stay null until the first group pick
     * creates them, and they are created again whenever practiceTasks is null at a group pick.
     */
    private List<ArrayList<LocalMedia>> taskAudiolistList;
    private List<ArrayList<LocalMedia>> taskPhotolistList;
    private List<ArrayList<LocalMedia>> taskVideolistList;
    /**
     * One task per group pick. A task with no name counts as "no task added" in saveGroupHomeWork.
     */
    private List<PracticeTask> practiceTasks;


    /**
     * Intent extra keys shared with the picker screens and AddGroupTaskActivity, both for sending
     * and for reading results.
     */
    public static final String Groups_Names = "groupsNames";
    public static final String Class_Course_Id = "classOrCourseId";

    public static final String Group_Task = "groupTask";
    public static final String Group_Task_Position = "groupTaskPosition";
    public static final String Group_Task_Video = "groupTaskVideo";
    public static final String Group_Task_Photo = "groupTaskPhoto";
    public static final String Group_Task_Audio = "groupTaskAudio";
    public static final String Groups_Id = "groupsId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the grids and the class request start, since the callbacks and
        // adapters use these fields. The class list arrives later and asynchronously.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_work);
        initView();
        initSelectPhoto();
        initSelectVideo();
        getClassData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeWorkActivity.this.finish();
            }
        });
        // Created here, before any activity result can add to it, and never replaced afterwards
        // because the object adapter keeps this reference.
        groupsIdList = new ArrayList<>();
        videoTypeImg = findViewById(R.id.video_type_img);
        voiceTypeImg = findViewById(R.id.voice_type_img);
        picTypeImg = findViewById(R.id.pic_type_img);
        textTypeImg = findViewById(R.id.text_type_img);
        endTimeTxt = findViewById(R.id.end_time_txt);
        chooseEndTimeTxt = findViewById(R.id.choose_end_time_txt);
        chooseEndTimeTxt.setOnClickListener(this);
        workObjectRecyclerView = findViewById(R.id.object_recyclerView);

        chooseClassTxt = findViewById(R.id.make_work_choose_class_txt);
        chooseClassTxt.setOnClickListener(this);
        choosePersonTxt = findViewById(R.id.choose_person_txt);
        choosePersonTxt.setOnClickListener(this);
        chooseGroupTxt = findViewById(R.id.choose_group_txt);
        chooseGroupTxt.setOnClickListener(this);
        addimgTxt = findViewById(R.id.make_work_addimg_txt);
        addimgTxt.setOnClickListener(this);
        findViewById(R.id.make_work_type_txt).setOnClickListener(this);
        findViewById(R.id.make_work_save_txt).setOnClickListener(this);

        addVideoTxt = findViewById(R.id.make_work_add_video_txt);
        addVideoTxt.setOnClickListener(this);

        addAudioTxt = findViewById(R.id.add_audio_txt);
        addAudioTxt.setOnClickListener(this);
        //作业名称
        workNameTxt = findViewById(R.id.make_work_name_txt);
        //作业内容
        workExplainTxt = findViewById(R.id.make_work_explain_txt);

        //作业提交形式和截止时间
        workFormatLayout = findViewById(R.id.work_format_layout);
        endTimeLayout = findViewById(R.id.end_time_layout);

        audioLayout = findViewById(R.id.audio_layout);
        audioLayout.setOnClickListener(this);
        audioDeleteImg = findViewById(R.id.audio_delete_img);
        audioDeleteImg.setOnClickListener(this);
        audioTimeTxt = findViewById(R.id.audio_time_txt);

    }

    private void initSelectPhoto() {

        makeWorkImgRecycler = findViewById(R.id.make_work_img_recycler);
        // Four columns, so eight picked images fill two rows.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        makeWorkImgRecycler.setLayoutManager(manager);
        // The adapter is added to the RecyclerView without an add tile. New media comes only
        // through the separate add text views.
        gridAdapter = new GridImageAdapter(this, null);
        gridAdapter.setList(selectImgList);
        gridAdapter.setIsShowAddIcon(false);
        gridAdapter.setSelectMax(8);
        makeWorkImgRecycler.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards a tap while the list is empty. A media type other than the two handled
                // cases opens nothing.
                if (selectImgList.size() > 0) {
                    LocalMedia media = selectImgList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            ImageAndVideoChoiceUtils.create(MakeWorkActivity.this).goToPicturePreview(position, selectImgList);
                            break;
                        case 2:
                            // 预览视频
                            ImageAndVideoChoiceUtils.create(MakeWorkActivity.this).goToVideoPreview(media.getPath());
                            break;
                    }
                }
            }
        });
        // Asks for storage write permission. If it is granted the picture library's cache folder
        // is deleted, and if it is denied a toast explains this. Errors and completion are
        // ignored.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    PictureFileUtils.deleteCacheDirFile(MakeWorkActivity.this);
                } else {
                    Toast.makeText(MakeWorkActivity.this,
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
     * Same grid setup as initSelectPhoto but over selectVideoList. Tapping an item previews it by
     * its media type.
     */
    private void initSelectVideo() {
        makeWorkVideoRecycler = findViewById(R.id.make_work_video_recycler);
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
                if (selectVideoList.size() > 0) {
                    LocalMedia media = selectVideoList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            ImageAndVideoChoiceUtils.create(MakeWorkActivity.this).goToPicturePreview(position, selectVideoList);
                            break;
                        case 2:
                            // 预览视频
                            ImageAndVideoChoiceUtils.create(MakeWorkActivity.this).goToVideoPreview(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Passed as the "IMAGES" extra when the album is opened from openMulti, and still null at that
     * point.
     */
    private ArrayList<ImageItem> images = null;
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * 最大图片选择数量
     */
    private int maxImgCount = 8;

    /**
     * Request codes for the lzy picker's album, preview and camera screens opened by openMulti and
     * onItemClick(View, int).
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_SELECT_Camera = 102;

    /**
     * Builds the ImagePickerAdapter over a new selImageList, limited to maxImgCount, and puts it
     * on the same RecyclerView id that initSelectPhoto uses.
     */
    private void initWidget() {
        selImageList = new ArrayList<>();
        class_out_choose_recycler = findViewById(R.id.make_work_img_recycler);

        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setIsAdded(false);
        adapter.setOnItemClickListener(this);
        class_out_choose_recycler.setAdapter(adapter);
    }

    //显示dialog 提示用户选择拍照或从相册选择
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> list) {
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, list);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 多选模式
     */
    private void openMulti() {
        //弹出选择对话框，提示用户可以拍照或者从相册中选择图片
        List<String> names = new ArrayList<>();
        names.add("拍照");
        names.add("相册");
        SelectDialog.SelectDialogListener selectDialogListener = new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Option 0 opens the lzy grid straight into the camera, and option 1 opens the
                // album. Both set the library-wide selection limit to maxImgCount first.
                switch (i) {
                    case 0:
                        //拍照可以调用系统相机
                        if (selImageList == null || selImageList.size() >= maxImgCount) {
                            Toast.makeText(getApplicationContext(), "最多选择" + maxImgCount + "张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            ImagePicker.getInstance().setSelectLimit(maxImgCount);
                            Intent intent = new Intent(MakeWorkActivity.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, REQUEST_CODE_SELECT_Camera);
                        }
                        break;
                    case 1:
                        ImagePicker.getInstance().setSelectLimit(maxImgCount);
                        Intent intent1 = new Intent(MakeWorkActivity.this, ImageGridActivity.class);
                        intent1.putExtra("IMAGES", images);
                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                        break;
                }

            }
        };
        showDialog(selectDialogListener, names);
    }

    /**
     * Posts the user's person id and keeps the class list only on a "200" code. The error, cancel
     * and finish callbacks are empty, so on failure classList stays null.
     */
    private void getClassData() {
        String url = APIUtils.getClassMakeWork(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("班级列表------" + result);
                // A non-"200" reply leaves classList as it was.
                ClassJBeans classJBeans = new Gson().fromJson(result, ClassJBeans.class);
                if (TextUtils.equals("200", classJBeans.code)) {
                    classList = classJBeans.getData();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void showWorkTypeDialog() {
        final boolean[] picked = workTypeChooseArry.clone();
        // The array given here, picked, is the one the dialog ticks start from, so the dialog
        // opens showing the last accepted choice.
        new AlertDialog.Builder(this).setMultiChoiceItems(workTypeitems, picked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Toggles go into a copy that only "确定" takes over, so "关闭" drops them.
                        picked[which] = isChecked;
                    }
                }).setTitle("选择作业提交形式")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        workTypeChooseArry = picked;
                        // Each icon is chosen by the form value, not the array position, so index
                        // 1 holding 9605003 switches picTypeImg.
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
                }).setPositiveButton("关闭", null).show();
    }

    private void showClassDialog() {
        // A new layout and adapter are built on each open. The ticks survive between opens because
        // they live in the ClassBean objects, not in the views.
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        classDialogLayout = layoutInflater.inflate(R.layout.select_level, null);
        classLayout = classDialogLayout.findViewById(R.id.level_listview);
        classLayout.setAdapter(new ClassPupopAdapter(MakeWorkActivity.this, classList));
        // The cancel and OK buttons go to this activity's onClick, which resets or applies the
        // ticks.
        classDialogLayout.findViewById(R.id.cancle_btn).setOnClickListener(this);
        classDialogLayout.findViewById(R.id.ok_btn).setOnClickListener(this);
        popupWindow = new PopupWindow(classDialogLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Touches outside do not close the popup, so it ends only through the two buttons.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        float density = CommonUtil.getDisplayDensity(MakeWorkActivity.this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is a fixed 250 dp turned into pixels, for example 250 times a density of 3 gives
        // 750 px.
        popupWindow.setHeight((int) (250 * density));
        /*底部水平居中显示*/
        popupWindow.showAtLocation(chooseClassTxt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        classLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the bean and the row's checkbox together. The bean flag is what later code
                // reads, and it changes at once, before OK is pressed.
                ClassBean classBean = classList.get(position);
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                checkBox.setChecked(!classBean.isIschecked());
                classBean.setIschecked(!classBean.isIschecked());
            }
        });
    }

    private void submitHomeWork() {
        // A modal dialog that cannot be cancelled keeps the form locked during the upload.
        // onFinished dismisses it after either success or error.
        final ProgressDialog dialog = new ProgressDialog(MakeWorkActivity.this);
        dialog.setMessage("正在保存作业");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        String url = APIUtils.getPracticeMakeWorkTea(getApplicationContext());
        String jsonStr = new Gson().toJson(makeWorkJBeans);
        System.out.println("参数 --json-------" + jsonStr);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("json", jsonStr);
        // Every file becomes its own "file" part in the same order as fileList. The JSON refers to
        // the files only by name.
        for (File file : fileList) {
            params.addBodyParameter("file", file);
        }
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Integer percentage of bytes sent, so 512000 of 2048000 shows 25.
                dialog.setMessage("正在保存作业 " + (current * 100 / total) + "%");
                System.out.println("提交作业-----total/current--" + current + "/" + total);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("提交作业-------" + result);
                CommonBean bean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
                // Only a "200" code closes the screen. Any other code shows the server's msg and
                // keeps the form so the user can save again.
                if (TextUtils.equals("200", bean.code)) {
                    finish();
                    Toast.makeText(getApplicationContext(), "布置作业成功", Toast.LENGTH_SHORT).show();
                } else {
                    AlerterUtils.showAlerter(MakeWorkActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures keep the form as is, and onFinished still closes the
                // progress dialog.
                AlerterUtils.showAlerter(MakeWorkActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });
    }

    private void setWorkObjectData(boolean isGroups) {
        // The first call creates the adapter over groupsIdList. Later calls only switch the group
        // flag and redraw, so callers must change groupsIdList before calling.
        if (objectAdapter == null) {
            objectAdapter = new WorkObjectAdapter(groupsIdList, getApplicationContext());
            objectAdapter.setOnclickListener(MakeWorkActivity.this);
            objectAdapter.isGroups(isGroups);
            workObjectRecyclerView.setAdapter(objectAdapter);
        } else {
            objectAdapter.isGroups(isGroups);
            objectAdapter.notifyDataSetChanged();
        }
    }

    private void saveClassHomeWork() {
        // Prefixing "" turns the Editable into a String. The name must be 1 to 10 characters, so
        // an 11-character name is rejected.
        String workName = "" + workNameTxt.getText();
        if (TextUtils.isEmpty(workName)) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "作业名字不能为空", "", R.color.red);
            return;
        } else if (workName.length() > 10) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "作业名字不能超过10个字", "", R.color.red);
            return;
        }
        String workDescrip = "" + workExplainTxt.getText();
        // The media lists are rebuilt on every save attempt, so a failed attempt leaves nothing
        // behind in the next one.
        practiceHomeworkFiles = new ArrayList<>();
        fileList = new ArrayList<>();
        for (LocalMedia media : selectImgList) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            // Images are sent from their compressed path, which matches the compression that the
            // add-image button turns on before picking.
            File file1 = new File(media.getCompressPath());
            file.setFileType("9606003");
            file.setFilePath(file1.getName());
            System.out.println("图片名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }
        for (LocalMedia media : selectVideoList) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            // Videos are sent from their original path.
            File file1 = new File(media.getPath());
            file.setFileType("9606001");
            file.setFilePath(file1.getName());
            System.out.println("视频的名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }

        if (!TextUtils.isEmpty(voicePath)) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            File file1 = new File(voicePath);
            file.setFileType("9606002");
            file.setFilePath(file1.getName());
            System.out.println("音频的名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }


        // Only ticked forms are sent here.
        practiceHomeworkForms = new ArrayList<>();
        for (int i = 0; i < workTypeChooseArry.length; i++) {
            if (workTypeChooseArry[i]) {
                PracticeHomeworkForm form = new PracticeHomeworkForm();
                form.setFormType(workTypeValue[i]);
                practiceHomeworkForms.add(form);
            }
        }

        // When nothing is ticked, all four form values are sent, in workTypeValue order.
        if (practiceHomeworkForms.size() == 0) {
            for (int workType : workTypeValue) {
                PracticeHomeworkForm form = new PracticeHomeworkForm();
                form.setFormType(workType);
                practiceHomeworkForms.add(form);
            }
        }


        // The target classes come from the ticked ClassBean flags, not from the displayed
        // groupsIdList.
        classOrCourseId = new ArrayList<>();
        for (ClassBean classBean : classList) {
            if (classBean.isIschecked()) {
                classOrCourseId.add(classBean.getClassOrCourseId());
            }
        }

        if (classOrCourseId.size() == 0) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "请选择班级", "", R.color.red);
            return;
        }

        // The end date is checked only after the name and class checks pass, so the first failing
        // check is the only one the user sees.
        String endTime = "" + endTimeTxt.getText();
        if (TextUtils.isEmpty(endTime)) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "请选择截止时间", "", R.color.red);
            return;
        }

        makeWorkJBeans = new MakeWorkJBeans();
        makeWorkJBeans.setEndTime(endTime);
        makeWorkJBeans.setWorkSubject(workSubject);
        makeWorkJBeans.setClassOrCourseId(classOrCourseId);
        // The stored person id is parsed as a number. Integer.valueOf throws NumberFormatException
        // if it is not one.
        makeWorkJBeans.setCreatePersonId(Integer.valueOf(CommonUtil.getPersonId(getApplicationContext())));
        makeWorkJBeans.setWorkName(workName);
        makeWorkJBeans.setWorkDescrip(workDescrip);
        makeWorkJBeans.setPracticeHomeworkFiles(practiceHomeworkFiles);
        makeWorkJBeans.setPracticeHomeworkForms(practiceHomeworkForms);

        submitHomeWork();
    }

    private void savePersonHomeWork() {
        // Name, media and form handling are the same as in saveClassHomeWork. Only the targets
        // differ.
        String workName = "" + workNameTxt.getText();
        if (TextUtils.isEmpty(workName)) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "作业名字不能为空", "", R.color.red);
            return;
        } else if (workName.length() > 10) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "作业名字不能超过10个字", "", R.color.red);
            return;
        }
        String workDescrip = "" + workExplainTxt.getText();
        practiceHomeworkFiles = new ArrayList<>();
        fileList = new ArrayList<>();
        for (LocalMedia media : selectImgList) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            File file1 = new File(media.getCompressPath());
            file.setFileType("9606003");
            file.setFilePath(file1.getName());
            System.out.println("图片名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }
        for (LocalMedia media : selectVideoList) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            File file1 = new File(media.getPath());
            file.setFileType("9606001");
            file.setFilePath(file1.getName());
            System.out.println("视频的名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }

        if (!TextUtils.isEmpty(voicePath)) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            File file1 = new File(voicePath);
            file.setFileType("9606002");
            file.setFilePath(file1.getName());
            System.out.println("音频的名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }


        practiceHomeworkForms = new ArrayList<>();
        for (int i = 0; i < workTypeChooseArry.length; i++) {
            if (workTypeChooseArry[i]) {
                PracticeHomeworkForm form = new PracticeHomeworkForm();
                form.setFormType(workTypeValue[i]);
                practiceHomeworkForms.add(form);
            }
        }

        if (practiceHomeworkForms.size() == 0) {
            for (int workType : workTypeValue) {
                PracticeHomeworkForm form = new PracticeHomeworkForm();
                form.setFormType(workType);
                practiceHomeworkForms.add(form);
            }
        }


        // Each picked bean's id becomes a student id, and an empty pick stops the save with an
        // alert.
        stuId = new ArrayList<>();
        for (WorkObjectBean workObjectBean : groupsIdList) {
            stuId.add(workObjectBean.getId());
        }

        if (stuId.size() == 0) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "请选择学生", "", R.color.red);
            return;
        }

        // The single class id from the student picker goes with the student ids.
        classOrCourseId = new ArrayList<>();
        classOrCourseId.add(classId);

        String endTime = "" + endTimeTxt.getText();
        if (TextUtils.isEmpty(endTime)) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "请选择截止时间", "", R.color.red);
            return;
        }

        makeWorkJBeans = new MakeWorkJBeans();
        makeWorkJBeans.setEndTime(endTime);
        makeWorkJBeans.setStuIds(stuId);
        makeWorkJBeans.setWorkSubject(workSubject);
        makeWorkJBeans.setClassOrCourseId(classOrCourseId);
        makeWorkJBeans.setCreatePersonId(Integer.valueOf(CommonUtil.getPersonId(getApplicationContext())));
        makeWorkJBeans.setWorkName(workName);
        makeWorkJBeans.setWorkDescrip(workDescrip);
        makeWorkJBeans.setPracticeHomeworkFiles(practiceHomeworkFiles);
        makeWorkJBeans.setPracticeHomeworkForms(practiceHomeworkForms);
        submitHomeWork();
    }

    private void saveGroupHomeWork() {
        // Group mode needs at least one group pick, and each pick adds one task.
        if (practiceTasks.size() == 0) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "请选择作业布置对象", "", R.color.red);
            return;
        }
        // count is the number of tasks with no name.
        int count = 0;
        for (PracticeTask practiceTask : practiceTasks) {
            if (TextUtils.isEmpty(practiceTask.getTaskName())) {
                count++;
            }
        }
        // Either every task is named or none is. With 3 tasks and 1 unnamed, count is 1, so the
        // save is rejected, while counts of 0 or 3 pass.
        if (count != 0 && practiceTasks.size() != count) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "必须全部添加分组任务或者全部不添加", "", R.color.red);
            return;
        }

        String workName = "" + workNameTxt.getText();
        if (TextUtils.isEmpty(workName)) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "作业名字不能为空", "", R.color.red);
            return;
        } else if (workName.length() > 10) {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "作业名字不能超过10个字", "", R.color.red);
            return;
        }
        String workDescrip = "" + workExplainTxt.getText();
        practiceHomeworkFiles = new ArrayList<>();
        fileList = new ArrayList<>();
        for (LocalMedia media : selectImgList) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            File file1 = new File(media.getCompressPath());
            file.setFileType("9606003");
            file.setFilePath(file1.getName());
            System.out.println("图片名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }
        for (LocalMedia media : selectVideoList) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            File file1 = new File(media.getPath());
            file.setFileType("9606001");
            file.setFilePath(file1.getName());
            System.out.println("视频的名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }

        if (!TextUtils.isEmpty(voicePath)) {
            PracticeHomeworkFile file = new PracticeHomeworkFile();
            File file1 = new File(voicePath);
            file.setFileType("9606002");
            file.setFilePath(file1.getName());
            System.out.println("音频的名字-----" + file1.getName());
            fileList.add(file1);
            practiceHomeworkFiles.add(file);
        }


        // Group mode hides the form picker, so all four form values always go into the
        // homework-level forms.
        practiceHomeworkForms = new ArrayList<>();
        for (int i = 0; i < workTypeChooseArry.length; i++) {
            PracticeHomeworkForm form = new PracticeHomeworkForm();
            form.setFormType(workTypeValue[i]);
            practiceHomeworkForms.add(form);
        }
        // endTime stays null when no task is named, and in that case the single built task carries
        // the end date.
        String endTime = null;
        List<PracticeTask> submitTasks = practiceTasks;
        // Every task is unnamed, so the whole homework becomes one task that covers all chosen
        // groups. It takes the main name, description, end time, chosen forms, and the picked
        // images and videos. That single task is sent in its own list, and the task list is kept.
        if (practiceTasks.size() == count) {
            PracticeTask practiceTask = new PracticeTask();
            List<PracticeGroup> practiceGroups = new ArrayList<>();
            for (WorkObjectBean group : groupsIdList) {
                // Flattens the group ids of every displayed bean into this one task.
                for (String groupId : group.getGroupIds()) {
                    PracticeGroup group1 = new PracticeGroup();
                    group1.setGroupIdStr(groupId);
                    practiceGroups.add(group1);
                }
            }
            practiceTask.setPracticeGroups(practiceGroups);

            List<PracticeTaskForm> practiceTaskForms = new ArrayList<>();
            for (int i = 0; i < workTypeChooseArry.length; i++) {
                if (workTypeChooseArry[i]) {
                    PracticeTaskForm form = new PracticeTaskForm();
                    form.setFormType(workTypeValue[i]);
                    practiceTaskForms.add(form);
                }
            }
            practiceTask.setPracticeTaskForms(practiceTaskForms);

            List<PracticeTaskFile> practiceTaskFiles = new ArrayList<>();

            // Only the names of the main images and videos are listed here. Those files are
            // already in fileList, so none are added again.
            for (LocalMedia media : selectImgList) {
                PracticeTaskFile file = new PracticeTaskFile();
                File file1 = new File(media.getCompressPath());

                file.setFileType(9606003);
                file.setFilePath(file1.getName());
                practiceTaskFiles.add(file);
            }
            for (LocalMedia media : selectVideoList) {
                PracticeTaskFile file = new PracticeTaskFile();
                File file1 = new File(media.getPath());
                file.setFileType(9606001);
                file.setFilePath(file1.getName());
                System.out.println("视频的名字-----" + file1.getName());
                practiceTaskFiles.add(file);
            }
            practiceTask.setPracticeTaskFiles(practiceTaskFiles);


            practiceTask.setTaskDescrip(workDescrip);
            String endTime1 = "" + endTimeTxt.getText();
            practiceTask.setEndTime(TextUtils.isEmpty(endTime1) ? null : endTime1);
            practiceTask.setTaskName(workName);

            submitTasks = new ArrayList<>();
            submitTasks.add(practiceTask);

        } else {
            // Named tasks keep their own fields from AddGroupTaskActivity. This loop adds the
            // files and the group ids at the same index.
            for (int i = 0; i < practiceTasks.size(); i++) {
                List<PracticeTaskFile> practiceTaskFiles = new ArrayList<>();
                // 作业截止时间取各分组任务中最晚的截止时间
                if (TextUtils.isEmpty(endTime)) {
                    endTime = practiceTasks.get(i).getEndTime();
                } else {
                    // Comparing the strings gives date order only when every task end time uses
                    // the picker's zero-padded year-month-day form.
                    if (endTime.compareTo(practiceTasks.get(i).getEndTime()) < 0) {
                        endTime = practiceTasks.get(i).getEndTime();
                    }
                }
                // Each task's own media is appended to fileList after the main files and is
                // recorded in the task by file name only.
                for (LocalMedia media : taskPhotolistList.get(i)) {
                    PracticeTaskFile file = new PracticeTaskFile();
                    File file1 = new File(media.getCompressPath());
                    file.setFilePath(file1.getName());
                    file.setFileType(9606003);
                    practiceTaskFiles.add(file);
                    fileList.add(file1);
                }

                for (LocalMedia media : taskVideolistList.get(i)) {
                    PracticeTaskFile file = new PracticeTaskFile();
                    File file1 = new File(media.getPath());
                    file.setFilePath(file1.getName());
                    file.setFileType(9606001);
                    practiceTaskFiles.add(file);
                    fileList.add(file1);
                }

                for (LocalMedia media : taskAudiolistList.get(i)) {
                    PracticeTaskFile file = new PracticeTaskFile();
                    File file1 = new File(media.getPath());
                    file.setFilePath(file1.getName());
                    file.setFileType(9606002);
                    practiceTaskFiles.add(file);
                    fileList.add(file1);
                }
                List<PracticeGroup> practiceGroups = new ArrayList<>();
                // The groups for task i come from the displayed bean at the same index i.
                for (String groupId : groupsIdList.get(i).getGroupIds()) {
                    PracticeGroup practiceGroup = new PracticeGroup();
                    practiceGroup.setGroupIdStr(groupId);
                    practiceGroups.add(practiceGroup);
                }
                practiceTasks.get(i).setPracticeTaskFiles(practiceTaskFiles);
                practiceTasks.get(i).setPracticeGroups(practiceGroups);
            }
        }
        classOrCourseId = new ArrayList<>();
        // The class fixed by the first group pick is the only class sent.
        classOrCourseId.add(groupClassId);

        makeWorkJBeans = new MakeWorkJBeans();
        makeWorkJBeans.setEndTime(endTime);
        makeWorkJBeans.setWorkSubject(workSubject);
        makeWorkJBeans.setClassOrCourseId(classOrCourseId);
        makeWorkJBeans.setCreatePersonId(Integer.valueOf(CommonUtil.getPersonId(getApplicationContext())));
        makeWorkJBeans.setWorkName(workName);
        makeWorkJBeans.setWorkDescrip(workDescrip);
        makeWorkJBeans.setPracticeHomeworkFiles(practiceHomeworkFiles);
        makeWorkJBeans.setPracticeHomeworkForms(practiceHomeworkForms);
        // Either the single merged task or the named practiceTasks list, depending on the branch
        // taken above.
        makeWorkJBeans.setPracticeTasks(submitTasks);

        submitHomeWork();
    }

    private void saveHomeWork() {
        // Each mode value is set by a target pick. With no pick yet, the value is 0 and the user
        // is asked to choose a target.
        if (workSubject == 9603001) {
            saveClassHomeWork();
        } else if (workSubject == 9603003) {
            savePersonHomeWork();
        } else if (workSubject == 9603002) {
            saveGroupHomeWork();
        } else {
            AlerterUtils.showAlerter(MakeWorkActivity.this, "请选择作业布置对象", "", R.color.red);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_work_choose_class_txt:
                showClassDialog();
                break;
            case R.id.audio_layout:
                // Plays the recorded file, and passes the tapped layout to the player.
                PlayMp3Utils.getInstance().init(MakeWorkActivity.this, v).playMP3(voicePath);
                break;
            case R.id.audio_delete_img:
                // Clearing the path alone keeps the audio out of the next save.
                voicePath = null;
                audioLayout.setVisibility(View.GONE);
                break;
            case R.id.add_audio_txt:
                // This activity is the record callback, so a finished recording arrives in
                // recordCallback.
                RecordMP3Util util = new RecordMP3Util(MakeWorkActivity.this, workExplainTxt, MakeWorkActivity.this);
                util.showRecorDialog();
                break;
            case R.id.make_work_add_video_txt:
                // Hands the picker the current video list. The result comes back under
                // CHOOSE_VIDEO_REQUEST.
                ImageAndVideoChoiceUtils utils = ImageAndVideoChoiceUtils.create(MakeWorkActivity.this);
                utils.setCamera(true);
                utils.setChooseMode(true);
                utils.setSelectVideoList(selectVideoList);
                utils.goToChooseVideoAndCamera(1);
                break;
            case R.id.choose_end_time_txt:
                showDatePickerDialog();
                break;
            case R.id.choose_group_txt:
                Intent intent1 = new Intent(MakeWorkActivity.this, ChooseGroupsTreeActivity.class);
                startActivityForResult(intent1, Choose_Group_Code);
                break;
            case R.id.choose_person_txt:
                Intent intent = new Intent(MakeWorkActivity.this, ChoosePersonsTreeActivity.class);
                startActivityForResult(intent, Choose_Person_Code);
                break;
            case R.id.make_work_type_txt:
                //选择作业格式提交类型
                showWorkTypeDialog();
                break;
            case R.id.cancle_btn:
                // The row taps have already flipped the ticks: they go back to the classes the screen lists.
                for (int i = 0; classList != null && i < classList.size(); i++) {
                    classList.get(i).setIschecked(false);
                    for (WorkObjectBean bean : groupsIdList) {
                        // Row taps may have ticked or unticked classes. Only in class mode does a
                        // class whose name matches a displayed target get its tick back.
                        if (workSubject == 9603001 && TextUtils.equals(classList.get(i).getClassOrCoursename(), bean.getName())) {
                            classList.get(i).setIschecked(true);
                        }
                    }
                }
                popupWindow.dismiss();
                break;
            case R.id.ok_btn:
                // With no class list loaded there is nothing to apply, so the popup just closes.
                if (classList == null) {
                    popupWindow.dismiss();
                    break;
                }
                // Switching to class mode drops the group class and the task list, and shows the
                // form and end date rows that group mode hides.
                workSubject = 9603001;
                groupClassId = null;
                practiceTasks = null;
                endTimeLayout.setVisibility(View.VISIBLE);
                workFormatLayout.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                // The targets are rebuilt from the ticks, with one bean per ticked class carrying
                // only the class name.
                groupsIdList.clear();
                for (ClassBean classBean : classList) {
                    if (classBean.isIschecked()) {
                        WorkObjectBean bean = new WorkObjectBean();
                        bean.setName(classBean.getClassOrCoursename());
                        groupsIdList.add(bean);
                    }
                }
                setWorkObjectData(false);
                break;
            case R.id.make_work_addimg_txt:
                ImageAndVideoChoiceUtils imageAndVideoChoiceUtils = ImageAndVideoChoiceUtils.create(MakeWorkActivity.this);
                // Compression is on so that each picked image has the compressed path the save
                // methods read. The limit of 8 matches the grid's selectMax.
                imageAndVideoChoiceUtils.setCompress(true);
                imageAndVideoChoiceUtils.setCamera(true);
                imageAndVideoChoiceUtils.setChooseMode(true);
                imageAndVideoChoiceUtils.setSelectImgList(selectImgList);
                imageAndVideoChoiceUtils.goToChoosePhotoAndTake(8);
                break;
            case R.id.make_work_save_txt:
                // Validation happens in the branch that saveHomeWork picks, and nothing is sent if
                // a check fails.
                saveHomeWork();
                break;
        }
    }

    private void showDatePickerDialog() {

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        // 创建一个 DatePickerDialog 来显示日期选择器
        DatePickerDialog datePickerDialog = new DatePickerDialog(MakeWorkActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // 用户选择日期后的回调方法
                monthOfYear += 1; // 月份从0开始，需要加1
                // 将选择的日期显示为截止时间
                endTimeTxt.setText(year + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, so today can still be picked while earlier days
        // cannot.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();

    }

    //检查重复性 不能将已经选择的小组再次选择
    private boolean checkGroupIdsIsRepeat(List<WorkObjectBean> repeatgroupsIdList) {
        // Only the first bean of the new pick is checked against the current targets.
        List<String> groupIds = repeatgroupsIdList.get(0).getGroupIds();

        if (groupsIdList.size() > 0) {
            for (WorkObjectBean bean : groupsIdList) {
                List<String> groupIds1 = bean.getGroupIds();
                if (groupIds1 != null && groupIds1.size() > 0) {
                    for (String id : groupIds) {
                        // Any shared group id stops the pick with an alert and returns false, so
                        // the caller adds nothing.
                        if (groupIds1.contains(id)) {
                            AlerterUtils.showAlerter(MakeWorkActivity.this, "新选择分组和已选择的分组有重复", "", R.color.red);
                            return false;
                        }
                    }
                } else {
                    // 已选对象不是分组时清空，清空后不能继续遍历
                    groupsIdList.clear();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the current state stays as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Choose_Group_Code:
                    // Group mode hides the end date and form rows, since each task can hold its
                    // own.
                    workSubject = 9603002;
                    classId = null;
                    endTimeLayout.setVisibility(View.GONE);
                    workFormatLayout.setVisibility(View.GONE);
                    // The first group pick fixes the class. A later pick from another class shows
                    // an alert and returns before anything is added.
                    if (TextUtils.isEmpty(groupClassId)) {
                        groupClassId = data.getStringExtra(Class_Course_Id);
                    } else {
                        if (!TextUtils.equals(groupClassId, data.getStringExtra(Class_Course_Id))) {
                            AlerterUtils.showAlerter(MakeWorkActivity.this, "不能选择不同班级的分组", "", R.color.red);
                            return;
                        }
                    }
                    List<WorkObjectBean> groupsIds1 = (ArrayList<WorkObjectBean>) data.getSerializableExtra(Groups_Id);
                    // An overlapping group also returns before workSubject's effects go any
                    // further, so groupsIdList and the task lists stay unchanged.
                    if (!checkGroupIdsIsRepeat(groupsIds1)) {
                        return;
                    }
                    groupsIdList.addAll((ArrayList<WorkObjectBean>) data.getSerializableExtra(Groups_Id));
                    setWorkObjectData(true);
                    // The four task lists are created together on the first pick, or again after
                    // class or student mode has set practiceTasks to null.
                    if (practiceTasks == null) {
                        practiceTasks = new ArrayList<>();
                        taskAudiolistList = new ArrayList<>();
                        taskPhotolistList = new ArrayList<>();
                        taskVideolistList = new ArrayList<>();
                    }
                    // Each pick adds one empty task and three empty media lists at the same new
                    // last index.
                    practiceTasks.add(new PracticeTask());
                    taskAudiolistList.add(new ArrayList<LocalMedia>());
                    taskPhotolistList.add(new ArrayList<LocalMedia>());
                    taskVideolistList.add(new ArrayList<LocalMedia>());
                    System.out.println("选择分组------" + classId);
                    Intent intent = new Intent(MakeWorkActivity.this, AddGroupTaskActivity.class);
                    // Opens the task editor for that new last index. The editor's result comes
                    // back under Add_Group_Task_Code with the same position.
                    intent.putExtra(Group_Task, practiceTasks.get(practiceTasks.size() - 1));
                    intent.putExtra(Group_Task_Position, practiceTasks.size() - 1);
                    intent.putExtra(Groups_Names, groupsIdList.get(practiceTasks.size() - 1).getName());
                    intent.putParcelableArrayListExtra(Group_Task_Photo, taskPhotolistList.get(practiceTasks.size() - 1));
                    intent.putParcelableArrayListExtra(Group_Task_Video, taskVideolistList.get(practiceTasks.size() - 1));
                    intent.putParcelableArrayListExtra(Group_Task_Audio, taskAudiolistList.get(practiceTasks.size() - 1));
                    startActivityForResult(intent, Add_Group_Task_Code);
                    break;

                case Choose_Person_Code:
                    // Person mode replaces any earlier targets. It also drops the group class and tasks so a
                    // later group pick starts fresh.
                    workSubject = 9603003;
                    groupClassId = null;
                    practiceTasks = null;
                    endTimeLayout.setVisibility(View.VISIBLE);
                    workFormatLayout.setVisibility(View.VISIBLE);
                    classId = data.getStringExtra(Class_Course_Id);
                    groupsIdList.clear();
                    groupsIdList.addAll((ArrayList<WorkObjectBean>) data.getSerializableExtra(Groups_Id));
                    setWorkObjectData(false);
                    break;

                case Add_Group_Task_Code:
                    // The editor returns the position it was given and defaults to 0 if that extra
                    // is missing.
                    int position = data.getIntExtra(Group_Task_Position, 0);
                    practiceTasks.set(position, (PracticeTask) data.getSerializableExtra(Group_Task));
                    taskVideolistList.set(position, data.<LocalMedia>getParcelableArrayListExtra(Group_Task_Video));
                    taskPhotolistList.set(position, data.<LocalMedia>getParcelableArrayListExtra(Group_Task_Photo));
                    taskAudiolistList.set(position, data.<LocalMedia>getParcelableArrayListExtra(Group_Task_Audio));
                    // Marks the target row as having a task so the adapter can show that when it
                    // redraws.
                    groupsIdList.get(position).setAddTask(true);
                    objectAdapter.notifyDataSetChanged();

                    break;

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
    public void onItemClick(View view, int position) {
        //打开预览
        Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
        // Previews the ImagePickerAdapter's images starting at the tapped position, and marks the
        // items as coming from the list.
        intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
        intentPreview.putExtra("selected_image_position", position);
        intentPreview.putExtra("extra_from_items", true);
        startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);

    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Click events from the object list rows, told apart by the id of the tapped child view.
        switch (view.getId()) {
            case R.id.del_item_img:
                // In class mode the matching class is unticked, so a later save and the popup both
                // stop including it.
                if (workSubject == 9603001) {
                    for (ClassBean classBean : classList) {
                        if (TextUtils.equals(classBean.getClassOrCoursename(), groupsIdList.get(position).getName())) {
                            classBean.setIschecked(false);
                        }
                    }
                } else if (workSubject == 9603002) {
                    // In group mode the task and its three media lists are removed at the same
                    // index, so they stay lined up with groupsIdList.
                    practiceTasks.remove(position);
                    taskPhotolistList.remove(position);
                    taskVideolistList.remove(position);
                    taskAudiolistList.remove(position);
                    // When the last task is gone the class ids are cleared, so groups from any
                    // class can be picked again.
                    if (practiceTasks.size() == 0) {
                        classId = null;
                        groupClassId = null;
                    }
                }
                groupsIdList.remove(position);
                // Only the removed row is animated, and later rows shift down by one.
                objectAdapter.notifyItemRemoved(position);
                break;
            case R.id.add_task_item_txt:
                Intent intent = new Intent(MakeWorkActivity.this, AddGroupTaskActivity.class);
                // Reopens the editor with that row's current task and media, and the result
                // replaces them at the same position.
                intent.putExtra(Group_Task, practiceTasks.get(position));
                intent.putExtra(Group_Task_Position, position);
                intent.putExtra(Groups_Names, groupsIdList.get(position).getName());
                intent.putParcelableArrayListExtra(Group_Task_Photo, taskPhotolistList.get(position));
                intent.putParcelableArrayListExtra(Group_Task_Video, taskVideolistList.get(position));
                intent.putParcelableArrayListExtra(Group_Task_Audio, taskAudiolistList.get(position));
                startActivityForResult(intent, Add_Group_Task_Code);
                break;
        }
    }

    @Override
    public void recordCallback(String filePath, String time) {
        // The tag holds the same path, and audioTimeTxt shows the duration text given by the
        // recorder.
        voicePath = filePath;
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setTag(voicePath);
        audioTimeTxt.setText(time);
    }
}
