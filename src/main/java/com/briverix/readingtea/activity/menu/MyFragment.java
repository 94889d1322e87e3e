/*
 * Builds the personal page. The header image and login name come from shared preferences, while
 * points and a list of function rows come from GET /me/info. Each row stores its link path and
 * funcId as view tags, and onClick reads them back to pick which screen to open. Tapping the
 * header opens an album picker; onActivityResult turns the chosen picture into a compressed file,
 * and uploadHead posts it to /me/upload and redraws the header on success. Fixed entries open the
 * password, phone and information screens, and exit returns to login.
 */
package com.briverix.readingtea.activity.menu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.LoginActivity;
import com.briverix.readingtea.activity.my.InformationActivity;
import com.briverix.readingtea.activity.my.ModifyPassWordActivity;
import com.briverix.readingtea.activity.my.ModifyPhoneActivity;
import com.briverix.readingtea.activity.picture.ArtWorksActivity;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.util.ImageCompress;
import com.briverix.readingtea.util.ImageGlideUtil;
import com.briverix.readingtea.webView.OtherWebViewActivity;
import com.briverix.readingtea.webView.WebViewCommon;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Path of the file for request code 1; onActivityResult compresses whatever this holds when
     * that code returns.
     */
    private String img_path = "";
    //个人信息
    private TextView my_blog, my_news, my_check, my_name, my_jifen,my_exit;
    private CircleImageView my_head_img;
    private FrameLayout my_setting;
    //列表
    private LinearLayout my_linear;
    /**
     * funcIds that are shown even when showType is "1"; getData checks each entry against this
     * array.
     */
    private String[] nativeId={""};
    /**
     * Kept so that onCreateView returns the same inflated tree when the view is created again.
     */
    private View rootView;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // init must run first, because getData writes into my_jifen and my_linear, which init
        // looks up.
        init();
        getData();
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the cached view unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
        }
        return rootView;
    }
    private void init() {
        // All views are found through the activity, so the fragment view must already be attached
        // to it.
        my_head_img = (CircleImageView) getActivity().findViewById(R.id.my_head_img);
        my_head_img.setOnClickListener(this);
        my_exit = (TextView) getActivity().findViewById(R.id.my_exit);
        my_exit.setOnClickListener(this);
        //头像
        String fileUrl = CommonUrl.getIceBaseUrl(getActivity().getApplicationContext()) +
                CommonUtil.getSharedPreferences(getActivity().getApplicationContext()).getString(getResources().getString(R.string.shared_key_header),"");
        // The header URL is the base URL with the stored header path appended directly, with no
        // separator added.
        ImageGlideUtil.squareImgFromNetwork(this.getContext(), my_head_img, fileUrl);
        //账号信息
        my_name = (TextView) getActivity().findViewById(R.id.my_name);
        // Shows the stored login name, or an empty text if none is saved.
        my_name.setText(CommonUtil.getSharedPreferences(getActivity().getApplicationContext())
                .getString(getResources().getString(R.string.shared_key_loginName), ""));
        my_jifen = (TextView) getActivity().findViewById(R.id.my_jifen);
        //列表（动态）
        my_linear = (LinearLayout)getActivity().findViewById(R.id.my_linear);
        my_setting = (FrameLayout)getActivity(). findViewById(R.id.my_setting);
        my_setting.setOnClickListener(this);
        myPassword = (FrameLayout)getActivity().findViewById(R.id.my_password);
        myPassword.setOnClickListener(this);
        myPhone = (FrameLayout)getActivity().findViewById(R.id.my_phone);
        myPhone.setOnClickListener(this);
    }
    private void exit()
    {
        // Back cannot dismiss this dialog, so the user must press one of its two buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("是否退出程序");
        dialog.setCancelable(false);
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //退出跳登录
                Intent toLogin=new Intent(getActivity(), LoginActivity.class);
                // Finishing the host activity after opening login means back does not return to
                // this page.
                startActivity(toLogin);
                getActivity().finish();
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Branch for the function rows built in getData; their linkUrl and funcId tags drive
            // it.
            case R.id.fun_frame:
                // URL is base + linkUrl tag + ?userId= + stored id; for example, tag /fun/a and id
                // 42 give base/fun/a?userId=42.
                String url=CommonUrl.getIceBaseUrl(getActivity().getApplicationContext())
                        +v.getTag(R.string.tag_id_linkUrl)+ "?userId="+
                        CommonUtil.getSharedPreferences(getActivity().getApplicationContext()).getString(getResources().getString(R.string.shared_key_id),"");
                // Routing by funcId: 1004 and 1005 open WebViewCommon with types 2 and 3, and 1010
                // opens ArtWorksActivity without the URL. Any other value, including a missing
                // tag, opens OtherWebViewActivity.
                if("1004".equals(v.getTag(R.string.tag_id_funcId))){
                    Intent intent = new Intent(getActivity(), WebViewCommon.class);
                    intent.putExtra("url", url);
                    intent.putExtra("web_view_type","2");
                    startActivity(intent);
                }else if("1005".equals(v.getTag(R.string.tag_id_funcId))){
                    Intent intent = new Intent(getActivity(), WebViewCommon.class);
                    intent.putExtra("url", url);
                    intent.putExtra("web_view_type","3");
                    startActivity(intent);
                }else if("1010".equals(v.getTag(R.string.tag_id_funcId))){
                    Intent intent = new Intent(getActivity(), ArtWorksActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), OtherWebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            case R.id.my_head_img:
               // Tapping the header starts the avatar change flow.
               PhotoChooseOption();
                break;
            case R.id.my_exit:
              exit();
                break;
            case R.id.my_password:
                Intent toPass=new Intent(getActivity(), ModifyPassWordActivity.class);
                startActivity(toPass);
                break;
            case R.id.my_phone:
                Intent toPhone=new Intent(getActivity(), ModifyPhoneActivity.class);
                startActivity(toPhone);
                break;
            case R.id.my_setting:
                Intent toSetting=new Intent(getActivity(), InformationActivity.class);
                startActivity(toSetting);
                break;
            default:
                break;
        }
    }
    //选择图片及拍照
    private void PhotoChooseOption() {
        // Hides any open keyboard before the chooser dialog appears.
        closeInput();
        // Item index 0 maps to the album picker below.
        CharSequence[] items={"相册"};
        new  AlertDialog.Builder(MyFragment.this.getActivity())
                .setTitle(null)
                .setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0){
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Request code 0 is handled in onActivityResult as an album pick.
                            startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
                        }else if(which==1){
                            //判断存储卡是否可用，存储照片文件
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                ContentValues values = new ContentValues();
                                Uri photoUri = MyFragment.this.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                String[] proj = {  MediaStore.Images.Media.DATA};
                                Cursor cursor = MyFragment.this.getActivity().getContentResolver().query(photoUri, proj, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                img_path = cursor.getString(column_index);
                                startActivityForResult(intent,1);
                            } else {
                                Toast.makeText(  MyFragment.this.getActivity().getApplicationContext(),"内存卡不存在", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                })
                .create()
                .show();
    }
    /**
     * Hides the soft keyboard for the focused view; nothing happens if the service is unavailable
     * or no view has focus.
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
    }
    /**
     * Assigned and given click listeners in init.
     */
    private FrameLayout myPassword;
    private FrameLayout myPhone;
    /**
     * 获取数据
     */
    private void getData() {
        //提示框
        final ProgressDialog progressDialog= new ProgressDialog(getContext());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.progress_dialog_msg));
        progressDialog.setCanceledOnTouchOutside(false);
        // Back closes the dialog but leaves the request running; touches outside are ignored.
        progressDialog.setCancelable(true);
        progressDialog.show();
        // GET base/me/info, with userId taken from CommonUtil.getPersonId.
        String url = CommonUrl.getIceBaseUrl(getActivity().getApplicationContext()) + "/me/info";
        RequestParams rp = new RequestParams(url);
        rp.addQueryStringParameter("userId", CommonUtil.getPersonId(getContext().getApplicationContext()));
        x.http().get(rp, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                progressDialog.dismiss();
                // The dialog is dismissed first; if the fragment is detached, the views are left
                // alone.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("responseInfo.result-------------"+responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    //积分等
                    my_jifen.setText(jsonObject.getString("jf"));
                    // A missing jf or funcData key throws and lands in the catch below.
                    JSONArray funcData = jsonObject.getJSONArray("funcData");
                    //清个人中心的内容
                    my_linear.removeAllViews();
                    // Old rows were cleared just above, so a repeated load does not duplicate
                    // them.
                    for(int i=0;i<funcData.length();i++){
                        JSONObject job = funcData.getJSONObject(i);
                        // A row is built when showType is not "1" or its funcId is in nativeId;
                        // for example, showType "2" is shown, while showType "1" with funcId 1004
                        // is skipped.
                        if(!"1".equals(job.getString("showType"))||Arrays.asList(nativeId).contains(job.getString("funcId")))
                        {
                            //获取布局
                            View view= LayoutInflater.from(getActivity()).inflate(R.layout.function_img_txt_btn, null);
                            //图片
                            ImageView my_blog_img=(ImageView)view.findViewById(R.id.my_blog_img);
                            //标题文字
                            TextView my_blog_text=(TextView) view.findViewById(R.id.my_blog_text);
                            //设置值
                            my_blog_text.setText(job.getString("showWord"));
                            //照片加载
                            String imgUrl= CommonUrl.getIceBaseUrl(getActivity().getApplicationContext())+job.getString("imgUrl");
                            // The icon URL is base + the entry's imgUrl.
                            ImageGlideUtil.squareImgFromNetwork(MyFragment.this.getContext(),my_blog_img,imgUrl);
                            //点击事件
                            view.setOnClickListener(MyFragment.this);
                            // onClick, set as the listener above, reads these two tags back.
                            view.setTag(R.string.tag_id_linkUrl, job.getString("linkUrl"));
                            view.setTag(R.string.tag_id_funcId, job.getString("funcId"));
                            my_linear.addView(view);

                        }
                    }
                } catch (Exception e) {
                    // Any parse error stops the loop; rows already added stay on screen, and a
                    // toast reports the error.
                    e.printStackTrace();
                    CommonUtil.ToastShow(getActivity().getApplicationContext(), "json解析异常");
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                // Skips the toast when the fragment is no longer attached.
                if (getActivity() == null) {
                    return;
                }
                CommonUtil.ToastShow(getActivity().getApplicationContext(), "加载数据失败");
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // With no returned image, a prompt is shown and nothing is uploaded.
                if (data == null || data.getData() == null) {
                    Toast.makeText( this.getActivity().getApplicationContext(), "请选择图片！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri files = data.getData();
                // Resolves the content URI to a file path; null shows the format message instead.
                String path = CommonUtil.getRealPathFromURI(getActivity().getApplicationContext(),files);
                if (path != null) {
                    File f = new File(path);
                    // Compresses before upload; the upload runs only if a compressed file exists.
                    File newFile = ImageCompress.LubanCompress(getContext(), f);
                    if (newFile != null && newFile.exists()) {
                        // The original content URI string is passed so the header can be redrawn
                        // from it after a successful upload.
                        uploadHead(files.toString(),newFile);
                    }
                } else {
                    Toast.makeText( this.getActivity().getApplicationContext(), "文件格式不正确",Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Uses the path stored in img_path before the request started; the compressed
                // file's own path is later used to redraw the header.
                File imgFile = new File(img_path);
                File file = ImageCompress.LubanCompress(getContext(),imgFile);
                if (file != null && file.exists()) {
                    uploadHead(file.getPath(),file);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Posts the compressed file and the user id to base/me/upload; thisUri is used only to redraw
     * the header on success.
     */
    private void uploadHead(final String thisUri, File newFile) {
        String url=CommonUrl.getIceBaseUrl(getActivity().getApplicationContext())+"/me/upload";
        //提示框
        final ProgressDialog programDialog = new ProgressDialog(getActivity());
        // The dialog shows upload progress; onLoading rewrites this message, and onSuccess and
        // onError dismiss it.
        programDialog.setMessage("正在上传头像……");
        programDialog.setCanceledOnTouchOutside(true);
        programDialog.setCancelable(false);
        programDialog.show();
        RequestParams param=new RequestParams(url);
        param.addBodyParameter("file", newFile);
        param.addBodyParameter("userId",CommonUtil.getPersonId(getContext().getApplicationContext()));
        x.http().post(param, new Callback.ProgressCallback<String>() {
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String result) {
                programDialog.dismiss();
                try {
                    JSONObject job = new JSONObject(result);
                    // Only code "01" counts as success; any other code closes the dialog without a
                    // message.
                    if("01".equals(job.getString("code"))){
                        //刷新界面
                        ImageGlideUtil.squareImgFromNetwork(MyFragment.this.getContext(),my_head_img,thisUri);
                        //吐司提示
                        CommonUtil.ToastShow(getActivity().getApplicationContext(), "头像上传成功");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks code is reported as a failed upload.
                    e.printStackTrace();
                    CommonUtil.ToastShow(getActivity().getApplicationContext(), "头像上传失败");
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
                CommonUtil.ToastShow(getActivity().getApplicationContext(), "头像上传失败");
            }
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent is current * 100 / total in long integer math; for example, 512 of 2048
                // bytes shows 25%.
                programDialog.setMessage("正在上传头像……"+(current * 100 / total)+ "%");
            }
            @Override
            public void onStarted() {
            }
            @Override
            public void onWaiting() {
            }
        });
    }
}
