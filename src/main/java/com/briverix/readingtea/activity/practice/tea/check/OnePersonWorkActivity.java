/*
 * Shows one student's submitted practice work to a teacher and lets the teacher act on it. The
 * submission id comes from the launching intent. onCreate injects views, wires click listeners and
 * posts getData; a successful reply goes to setData, which fills the views and hides each empty
 * section. setData also stores the audio and video URLs as view tags, and onClick later reads them
 * back to play the media. The same submitId is sent by all three network requests and passed to
 * the reviews screen.
 */
package com.briverix.readingtea.activity.practice.tea.check;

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
import com.briverix.readingtea.activity.practice.tea.check.bean.OnePersonWorkBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.OnePersonWorkJBeans;
import com.briverix.readingtea.bean.CommonBean;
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

@ContentView(R.layout.activity_one_person_work)
public class OnePersonWorkActivity extends AppCompatActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Holds the text answer; it is hidden together with its label when the submission has no text
     * content.
     */
    @ViewInject(R.id.desc_content_tea_edit)
    private EditText descContentDdit;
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
    @ViewInject(R.id.work_detail_video_img)
    private ImageView workDetailVideoImg;
    @ViewInject(R.id.work_detail_submit_time_txt)
    private TextView submitTimeTxt;
    @ViewInject(R.id.tea_stars_txt)
    private TextView teaStarsTxt;
    @ViewInject(R.id.stu_stars_txt)
    private TextView stuStarsTxt;

    /**
     * Created anew each time the menu opens and stays null until the first opening;
     * dismissBottomMenu closes only the most recent instance.
     */
    private Dialog bottomDialog;
    private ImageView menuImg;
    private TextView viewJobReviewsTxt;

    /**
     * Read from the intent extra of the same name; it is null if the caller did not supply it.
     */
    private String submitId;
    private String groupId;

    //图片列表相关
    private WorkDetailImageAdapter imageAdapter;
    /**
     * Filled by setData once data arrives; onItemClick indexes it by adapter position, so it must
     * be the same list the adapter was built from.
     */
    private List<String> stringsImgList;
    private String stuId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView attaches listeners to the injected voiceImg
        // and workDetailVideoImg.
        x.view().inject(this);
        submitId = getIntent().getStringExtra("submitId");//作业提交编号

        initView();
        // The request is asynchronous, so the views keep their layout defaults until the reply
        // reaches setData.
        getData();

    }
    private void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These two views are looked up directly rather than injected; both clicks are routed to
        // this activity's onClick switch.
        menuImg = findViewById(R.id.person_work_menu_img);
        menuImg.setOnClickListener(this);
        viewJobReviewsTxt = findViewById(R.id.person_work_view_job_reviews_txt);
        viewJobReviewsTxt.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
        workDetailVideoImg.setOnClickListener(this);
    }
    /**
     * Each optional section (text, audio, images, video) is set INVISIBLE when empty, so it keeps
     * its space in the layout rather than collapsing.
     */
    private void setData(final OnePersonWorkBean workBean) {
        groupId=workBean.getGroupId();
        workDetailWorkNameTxt.setText(workBean.getSubmitName());
        if (TextUtils.isEmpty(workBean.getWorkContent())){
            workDetailDesc.setVisibility(View.INVISIBLE);
            descContentDdit.setVisibility(View.INVISIBLE);
        }else {
            descContentDdit.setText(workBean.getWorkContent());

        }
        if (TextUtils.isEmpty(workBean.getWorkAudio())){
            workDetailVoice.setVisibility(View.INVISIBLE);
            voiceImg.setVisibility(View.INVISIBLE);
        }else {
            // onClick reads this tag back as the audio URL; with no audio the image is invisible,
            // so that click cannot happen.
            voiceImg.setTag(workBean.getWorkAudio());
        }
        stringsImgList = workBean.getWorkImages();
        // A null list and an empty list both hide the section; otherwise the adapter gets the very
        // list that onItemClick indexes, so positions match.
        if (stringsImgList==null||stringsImgList.size()==0){
            workDetailPhoto.setVisibility(View.INVISIBLE);
            workDetailPhotoListView.setVisibility(View.INVISIBLE);
        }else{
            imageAdapter = new WorkDetailImageAdapter(stringsImgList, getApplicationContext());
            imageAdapter.setItemOnClickListener(this);
            workDetailPhotoListView.setAdapter(imageAdapter);
        }
        if (TextUtils.isEmpty(workBean.getWorkVideo())){
            workDetailVideo.setVisibility(View.INVISIBLE);
            workDetailVideoImg.setVisibility(View.INVISIBLE);
        }else {
            // Extracting a frame from a URL source reads the media over the network, so it runs on
            // a worker thread, and the view update is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        // The header-map overload of setDataSource is used for remote URLs; an
                        // empty map sends no extra headers.
                        media.setDataSource(workBean.getWorkVideo(),new HashMap<String, String>()); //根据视频地址获取缩略图
                    // Without a time argument, getFrameAtTime lets the retriever pick a frame; on
                    // a null result the image keeps its default background.
                    final Bitmap bitmap = media.getFrameAtTime();
                    if (bitmap==null)return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                            workDetailVideoImg.setBackground(bitmapDrawable);
                        }
                    });
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        // The release call is wrapped because newer platform versions declare it
                        // to throw IOException.
                        try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    }
                }
            }).start();
            // The tag is set right away, so the video can be opened before its thumbnail has
            // loaded.
            workDetailVideoImg.setTag(workBean.getWorkVideo());
        }
        submitTimeTxt.setText(workBean.getSubmitTime());
        teaStarsTxt.setText(workBean.getTeacherStars());
        stuStarsTxt.setText(workBean.getStudentStars());
    }
    //接口
    private void getData() {
        // Posts submitId as a form field and parses the reply into OnePersonWorkJBeans; only the
        // code string "200" counts as success.
        String path = APIUtils.getPracticeStuWorkDetailTea(getApplicationContext());
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("submitId",submitId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("学生作业详情-----"+result);
                OnePersonWorkJBeans bean = JsonUtils.jsonToJavaBean(result, OnePersonWorkJBeans.class);
                // TextUtils.equals tolerates null, so a reply with no code takes the else branch
                // and shows the server message.
                if (TextUtils.equals("200",bean.code)){
                    setData(bean.getData());
                }else{
                    AlerterUtils.showAlerter(OnePersonWorkActivity.this,bean.msg,"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OnePersonWorkActivity.this,"服务器错误","",R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //接口
    private void reCalljob(){
        String path = APIUtils.getPracticeRecallJobTea(getApplicationContext());
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("submitId",submitId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("退回作业-----"+result);
                CommonBean bean = JsonUtils.jsonToJavaBean(result,CommonBean.class);
                if (TextUtils.equals("200",bean.code)){
                    AlerterUtils.showAlerter(OnePersonWorkActivity.this,"成功","",R.color.blue);
                }else{
                    AlerterUtils.showAlerter(OnePersonWorkActivity.this,bean.msg,"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OnePersonWorkActivity.this,"服务器错误","",R.color.red);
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
     * Same request shape as reCalljob, but sent to the show-job endpoint; run from the visibility
     * entry of the bottom menu.
     */
    private void showjob(){
        String path = APIUtils.getPracticeShowJobTea(getApplicationContext());
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("submitId",submitId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("作业设置为显示状态-----"+result);
                CommonBean bean = JsonUtils.jsonToJavaBean(result,CommonBean.class);
                if (TextUtils.equals("200",bean.code)){
                    AlerterUtils.showAlerter(OnePersonWorkActivity.this,"成功","",R.color.blue);
                }else{
                    AlerterUtils.showAlerter(OnePersonWorkActivity.this,bean.msg,"",R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OnePersonWorkActivity.this,"服务器错误","",R.color.red);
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
     * Builds a new dialog each time and routes its three rows to this activity's onClick.
     */
    private void showBottomMenu() {
        bottomDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_person_work, null);
        layout.findViewById(R.id.cancel_txt).setOnClickListener(this);
        layout.findViewById(R.id.visibility_txt).setOnClickListener(this);
        layout.findViewById(R.id.delete_txt).setOnClickListener(this);
        bottomDialog.setContentView(layout);
        Window window = bottomDialog.getWindow();
        // The window is set to full width, content height and bottom gravity after setContentView
        // and before show, so it opens as a bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        bottomDialog.show();
    }

    /**
     * The null check covers a call made before any menu has been built.
     */
    private void dismissBottomMenu() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The menu rows dismiss the dialog first and then start their request, so the sheet closes
        // before the alert appears.
        switch (v.getId()) {
            case R.id.cancel_txt:
                dismissBottomMenu();
                break;
            case R.id.delete_txt:
                dismissBottomMenu();
                reCalljob();
                break;
            case R.id.visibility_txt:
                dismissBottomMenu();
                showjob();
                break;
            case R.id.person_work_menu_img:
                showBottomMenu();
                break;
            case R.id.person_work_view_job_reviews_txt:
                Intent intent = new Intent(OnePersonWorkActivity.this,WorkReviewsActivity.class);//作业评价界面
                intent.putExtra("submitId",submitId);
                startActivity(intent);
                break;
            case R.id.work_detail_voice_img:
                // The tag holds the audio URL stored by setData; appending "" converts the Object
                // tag to a String.
                PlayMp3Utils.getInstance().init(this,v).playMP3(v.getTag()+"");
                break;
            case R.id.work_detail_video_img:
                System.out.println("播放视频路径---"+v.getTag());
                // The tag is still null until setData runs, for example if the image is tapped
                // before the reply arrives.
                if (v.getTag() == null) break;
                Uri playerUri = Uri.parse("" + v.getTag());
                Intent playVideoIntent = new Intent(Intent.ACTION_VIEW);
                playVideoIntent.setDataAndType(playerUri, "video/*");//设置Uri和类型
                try {
                    startActivity(playVideoIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        switch (view.getId()) {
            case R.id.work_detail_item_img://作业图片子条目
                Intent intent = new Intent();
                intent.putExtra("imageUrls", stringsImgList.toArray(new String[stringsImgList.size()]));//图片地址列表
                intent.putExtra("curImageUrl", stringsImgList.get(position));//当前要显示的图片地址
                intent.setClass(this, PhotoBrowserActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
