/*
 * Collects an artwork image, its name, category, teacher, student and release flag, then sends
 * them to the picture server as one multipart POST. onCreate wires the views and fills the
 * category spinner. Taps open child screens or the image picker, and onActivityResult copies the
 * returned ids into fields. The upload button runs checkParameter and only calls uploadPicture
 * when every required field is set. Those fields are the shared state between the result handler,
 * the validation and the request body.
 */
package com.briverix.readingtea.activity.picture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.ChooseBean;
import com.briverix.readingtea.activity.picture.bean.InitDataBean;
import com.briverix.readingtea.activity.picture.common.BaseAppCompat;
import com.briverix.readingtea.activity.picture.common.CommonAPI;
import com.briverix.readingtea.activity.picture.common.InitDataValues;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.ImageAndVideoChoiceUtils;
import com.briverix.readingtea.util.ImageCompress;
import com.briverix.readingtea.util.ImageGlideUtil;
import com.briverix.readingtea.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds the form's selections in fields rather than views, so the values that are validated and
 * uploaded are exactly what the pickers and spinner last returned.
 */
public class UploadPictureGalleryActivity extends BaseAppCompat implements View.OnClickListener {


    private TextView uploadPictureUploadTxt;
    private Toolbar toolBar;
    private EditText uploadPictureArtNameEdit;
    private ImageView uploadPictureArtImg;
    private Spinner uploadPictureTypeSpinner;
    private TextView uploadPictureTeaTxt;
    private TextView uploadPictureStuTxt;
    private TextView uploadPictureCampusTxt;
    private TextView uploadPictureSchoolTxt;
    private TextView uploadPictureClassTxt;
    private SwitchCompat uploadPictureReleaseSwitch;
    private FrameLayout uploadPictureTeaLayout;
    private FrameLayout uploadPictureStuLayout;
    //选中的图像
    private List<LocalMedia> selectImgList = new ArrayList<>();
    //作品类型
    private List<InitDataBean> artWorkType;
    /**
     * Parallel to artWorkType: spinner position i shows artTypeArr[i] and maps to
     * artWorkType.get(i). When there is no data it holds a single placeholder entry.
     */
    private String[] artTypeArr;
    //作品分类ID
    private String typeId;
    //教师ID
    private String teaId;
    //学生ID
    private String stuId;
    //校区编号
    private String campusId;
    //学段ID
    private String schoolSegmentId;
    //班级
    private String className;
    //上架状态
    private String auditState;
    //提交人ID
    private String submitPersonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_picture_gallery);
        // initView must run first, because initPicTypeData sets the adapter on
        // uploadPictureTypeSpinner, which is only assigned here.
        initView();
        initPicTypeData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picker receives the current selectImgList so an earlier choice can be shown. Its
            // result is handled in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            case R.id.upload_picture_art_img://作品
                //创建选择图和视频的实例
                ImageAndVideoChoiceUtils imageAndVideoChoiceUtils = ImageAndVideoChoiceUtils.create(UploadPictureGalleryActivity.this);
                //图片压缩
                imageAndVideoChoiceUtils.setCompress(true);

                imageAndVideoChoiceUtils.setCamera(true);
                imageAndVideoChoiceUtils.setChooseMode(true);//图和视频 or 图
                imageAndVideoChoiceUtils.setSelectImgList(selectImgList);
                imageAndVideoChoiceUtils.goToChoosePhotoAndTake(1);
                break;
            //指导老师
            case R.id.upload_picture_tea_layout:
            case R.id.upload_picture_tea_txt:
                Intent chooseTeaIntent = new Intent(UploadPictureGalleryActivity.this, ChooseTeaActivity.class);
                startActivityForResult(chooseTeaIntent, 101);
                break;
            //创作人
            case R.id.upload_picture_stu_layout:
            // Request code 102 must match the student case in onActivityResult.
            case R.id.upload_picture_stu_txt:
                Intent chooseStuIntent = new Intent(UploadPictureGalleryActivity.this, ChooseStuActivity.class);
                startActivityForResult(chooseStuIntent, 102);
                break;
            case R.id.upload_picture_upload_txt://上传
                // Nothing is sent unless every required value passes checkParameter, which shows
                // its own alert on failure.
                if (checkParameter()) {
                    uploadPicture();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored, so values chosen earlier stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //指导老师
                case 101:
                    // Expects the chooser to put a ChooseBean under the "info" extra. Only the id
                    // is stored; the name is just displayed.
                    ChooseBean teaBean = data.getParcelableExtra("info");
                    teaId = teaBean.personId;
                    uploadPictureTeaTxt.setText(teaBean.name);
                    break;
                //指创作人
                case 102:
                    // One student choice fills four required fields: student id, campus, school
                    // segment and class. The campus, segment and class checks in checkParameter
                    // can therefore only pass after a student has been picked.
                    ChooseBean stuBean = data.getParcelableExtra("info");
                    stuId = stuBean.personId;
                    uploadPictureStuTxt.setText(stuBean.name);
                    //校区
                    campusId = stuBean.campusId;
                    uploadPictureCampusTxt.setText(stuBean.campusName);
                    //学段
                    schoolSegmentId = stuBean.schoolSegmentId;
                    uploadPictureSchoolTxt.setText(stuBean.schoolSegmentName);
                    //班级
                    className = stuBean.className;
                    uploadPictureClassTxt.setText(stuBean.className);
                    break;
                case PictureConfig.CHOOSE_REQUEST://图片和视频选择回掉
                    //压缩后图
                    selectImgList = PictureSelector.obtainMultipleResult(data);
                    ImageGlideUtil.squareImgFromNetwork(UploadPictureGalleryActivity.this, uploadPictureArtImg, selectImgList.get(0).getCompressPath());
                    break;
            }
        }
    }


    private void initView() {
        uploadPictureUploadTxt = findViewById(R.id.upload_picture_upload_txt);
        uploadPictureUploadTxt.setOnClickListener(this);
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        uploadPictureArtNameEdit = findViewById(R.id.upload_picture_art_name_edit);
        uploadPictureArtImg = findViewById(R.id.upload_picture_art_img);
        //作品类型
        uploadPictureTypeSpinner = findViewById(R.id.upload_picture_type_spinner);
        uploadPictureTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //作品类型
                if (artWorkType != null && artWorkType.size() > i) {
                    typeId = artWorkType.get(i).dId;
                } else {
                    typeId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //指导教师
        uploadPictureTeaTxt = findViewById(R.id.upload_picture_tea_txt);
        uploadPictureTeaTxt.setOnClickListener(this);
        //创作人
        uploadPictureStuTxt = findViewById(R.id.upload_picture_stu_txt);
        uploadPictureStuTxt.setOnClickListener(this);
        //校区
        uploadPictureCampusTxt = findViewById(R.id.upload_picture_campus_txt);
        //学段
        uploadPictureSchoolTxt = findViewById(R.id.upload_picture_school_txt);
        //班级
        uploadPictureClassTxt = findViewById(R.id.upload_picture_class_txt);

        uploadPictureReleaseSwitch = findViewById(R.id.upload_picture_release_switch);
        // auditState starts from the switch's initial state and changes whenever the switch is
        // toggled.
        uploadPictureReleaseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    auditState = "3";//上架
                } else {
                    auditState = "0";//不上架
                }
            }
        });
        // Maps the switch to the server's state codes, "3" for released and "0" for not released.
        auditState = uploadPictureReleaseSwitch.isChecked() ? "3" : "0";
        uploadPictureTeaLayout = findViewById(R.id.upload_picture_tea_layout);
        uploadPictureTeaLayout.setOnClickListener(this);
        uploadPictureStuLayout = findViewById(R.id.upload_picture_stu_layout);
        uploadPictureStuLayout.setOnClickListener(this);

        uploadPictureArtImg.setOnClickListener(this);
    }

    /**
     * 初始化作品分类
     */
    private void initPicTypeData() {
        // Reads the category list already held in InitDataValues. If it is null or empty, the
        // spinner shows a placeholder instead of staying blank.
        artWorkType = InitDataValues.artWorkType;
        if (artWorkType != null && artWorkType.size() > 0) {
            artTypeArr = new String[artWorkType.size()];
            for (int i = 0; i < artWorkType.size(); i++) {
                artTypeArr[i] = artWorkType.get(i).dName;
            }
        } else {
            artTypeArr = new String[1];
            artTypeArr[0] = "--没有数据--";
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(UploadPictureGalleryActivity.this, android.R.layout.simple_spinner_item, artTypeArr);
        //设置适配器及下拉列表的菜单样式
        uploadPictureTypeSpinner.setAdapter(adapter);
        // The adapter's dropdown style is set after setAdapter; it affects how the open list is
        // drawn.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }


    /**
     * 检查必须参数
     */
    private boolean checkParameter() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one alert at
        // a time.
        if (TextUtils.isEmpty(uploadPictureArtNameEdit.getText())) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "作品名字不能为空", "", R.color.red);
            return false;

        } else if (uploadPictureArtNameEdit.getText().length() > 10) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "作品名字不能超过10个字", "", R.color.red);
            return false;

        } else if (TextUtils.isEmpty(teaId)) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "请选择指导教师", "", R.color.red);
            return false;

        } else if (TextUtils.isEmpty(stuId)) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "请选择作者", "", R.color.red);
            return false;
        } else if (TextUtils.isEmpty(typeId)) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "请选选择作品分类", "", R.color.red);
            return false;
        } else if (TextUtils.isEmpty(campusId)) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "请选选择校区", "", R.color.red);
            return false;
        } else if (TextUtils.isEmpty(className)) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "请选输入班级", "", R.color.red);
            return false;
        } else if (TextUtils.isEmpty(schoolSegmentId)) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "请选选择学段", "", R.color.red);
            return false;
        } else if (selectImgList.size() == 0) {
            AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "请选择作品", "", R.color.red);
            return false;
        }
        return true;
    }


    /**
     * 上传作品到服务器
     **/
    private void uploadPicture() {
        // The dialog is created before the request and dismissed in both onSuccess and onError.
        final ProgressDialog waitPd = new ProgressDialog(this);
        waitPd.setMessage("正在上传……");
        waitPd.show();
        // The endpoint is the configured picture server base URL plus a fixed path.
        String url = CommonUrl.getPictureUrl(this.getApplicationContext()) + "/picturegallery/updateTea";
        RequestParams params = new RequestParams(url);
        // Multipart mode is required so the two File parameters are sent as file parts.
        params.setMultipart(true);

        // The original file is sent as imgFile. A Luban-compressed copy of the same file is sent
        // as imgThumFile.
        File file = new File(selectImgList.get(0).getPath());
        //压缩后图片
        File compressImg = ImageCompress.LubanCompress(this, file);//Luban压缩

        params.addBodyParameter("imgFile", file);
        params.addBodyParameter("imgThumFile", compressImg);
        // Appending "" turns the Editable into a String for the body parameter.
        params.addBodyParameter("workName", uploadPictureArtNameEdit.getText() + "");//作品名
        params.addBodyParameter("pictureType", typeId);//作品类型
        params.addBodyParameter("schoolzoneId", campusId);//校区
        params.addBodyParameter("className", className);//班级
        params.addBodyParameter("stuId", stuId);//学生
        params.addBodyParameter("teaId", teaId);//老师
        params.addBodyParameter("schoolSegmentId", schoolSegmentId);//学段
        params.addBodyParameter("auditState", auditState);//上架状态
        // The submitter id is read from CommonUtil at send time.
        params.addBodyParameter("submitPersonId", CommonUtil.getPersonId(this.getApplicationContext()));//提交人


        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Integer percentage; multiplying before dividing keeps precision. For example,
                // current 512 and total 2048 give 512*100/2048 = 25, shown as "25%".
                waitPd.setMessage("正在上传……" + current * 100 / total + "%");
            }

            @Override
            public void onSuccess(String s) {
                waitPd.dismiss();
                // Success here only means an HTTP response arrived. The JSON body's code decides
                // whether the upload was accepted.
                CommonBean bean = JsonUtils.jsonToJavaBean(s, CommonBean.class);
                // On acceptance, only the name and the image are cleared. Teacher, student,
                // category and release state stay set, so another work for the same student needs
                // just a new name and image. The emptied list makes checkParameter require a new
                // picture.
                if (CommonAPI.isOK(bean.code)) {
                    uploadPictureArtNameEdit.setText("");
                    selectImgList.remove(0);
                    uploadPictureArtImg.setImageResource(R.drawable.ic_add_img);
                    AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "", "上传成功", R.color.blue);
                } else {
                    // Shows the server's code so the user can tell the kind of rejection.
                    AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "上传失败，错误码" + bean.code, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                waitPd.dismiss();
                // Covers transport or parsing failures reported by xUtils, where no server code is
                // available.
                AlerterUtils.showAlerter(UploadPictureGalleryActivity.this, "上传失败，错误码", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


}
