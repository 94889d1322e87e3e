/*
 * Hosts the rich-text blog editor fragment and connects it to the server. Media picked through the
 * context menu is inserted into the editor by onActivityResult, then goes down one of three paths:
 * uploaded by simulateFileUpload, marked failed at once, or given staged progress. A successful
 * upload's server address is recorded in fileUploadsMap. isUploadingCount tracks uploads in flight
 * and blocks sending while nonzero, and mFailedUploads keeps failed local ids for retry.
 * getBlogClassify loads the user's catalogs into parallel id and name arrays for the classify
 * dialog, and sendBlog swaps local image addresses for uploaded ones before posting the editor's
 * HTML with a status code.
 */
package com.briverix.readingtea.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wordpress.android.editor.EditorFragmentAbstract;
import org.wordpress.android.editor.EditorMediaUploadListener;
import org.wordpress.android.editor.ImageSettingsDialogFragment;
import org.wordpress.android.util.AppLog;
import org.wordpress.android.util.helpers.MediaFile;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditBlogActivity extends AppCompatActivity implements EditorFragmentAbstract.EditorFragmentListener, View.OnClickListener {
    /**
     * Item ids for the context menu; onContextItemSelected switches on them to pick the MIME type,
     * chooser title and request code for the picker.
     */
    private static final int SELECT_IMAGE_MENU_POSITION = 0;
    private static final int SELECT_IMAGE_FAIL_MENU_POSITION = 1;
    private static final int SELECT_VIDEO_MENU_POSITION = 2;
    private static final int SELECT_VIDEO_FAIL_MENU_POSITION = 3;
    private static final int SELECT_IMAGE_SLOW_MENU_POSITION = 4;

    /**
     * Intent extra keys read in onEditorFragmentInitialized; an absent DRAFT_PARAM is read as
     * true.
     */
    public static final String TITLE_PARAM = "TITLE_PARAM";
    public static final String CONTENT_PARAM = "CONTENT_PARAM";
    public static final String TITLE_PLACEHOLDER_PARAM = "TITLE_PLACEHOLDER_PARAM";
    public static final String CONTENT_PLACEHOLDER_PARAM = "CONTENT_PLACEHOLDER_PARAM";
    public static final String DRAFT_PARAM = "DRAFT_PARAM";
    /**
     * Remote media id given to the editor on every successful upload, whatever the server
     * answered.
     */
    public static final String MEDIA_REMOTE_ID_SAMPLE = "123";
    public static final String BLOG_DiaryId = "BLOG_DiaryId";
    public static final String BLOG_CatalogId = "BLOG_CatalogId";
    public static final String BLOG_Status = "BLOG_Status";

    public static final String EDITOR_PARAM = "EDITOR_PARAM";
    public static final int USE_NEW_EDITOR = 1;
    public static final int USE_LEGACY_EDITOR = 2;

    /**
     * Request codes that onActivityResult uses to choose the upload path for the picked file:
     * normal upload, immediate failure, or delayed staged progress.
     */
    public static final int ADD_MEDIA_ACTIVITY_REQUEST_CODE = 1111;
    public static final int ADD_MEDIA_FAIL_ACTIVITY_REQUEST_CODE = 1112;
    public static final int ADD_MEDIA_SLOW_NETWORK_REQUEST_CODE = 1113;

    /**
     * Local media id to picked URI string; filled by simulateFileUploadFail and cleared on
     * success, so onMediaRetryClicked can only retry ids that failed.
     */
    private Map<String, String> mFailedUploads;
    private ImageView edit_blog_back;
    private TextView edit_blog_send;
    private EditorFragmentAbstract mEditorFragment;

    /**
     * Raised when simulateFileUpload starts and lowered on success or by simulateFileUploadFail;
     * the send dialog refuses to save or publish while it is not zero.
     */
    private int isUploadingCount=0;
    /**
     * Index preselected in the category dialog; set by the dialog itself and by getBlogClassify
     * when the edited post's catalog is found.
     */
    private int classifyCheckIndex=0;//分类check
    /**
     * sendBlog splits each value on "@" and uses the first part as the text to find and the second
     * as its replacement.
     */
    private Map<String,String> fileUploadsMap;//格式  mediaId,localFileUrl@fileUrl


    /**
     * An empty string means no category is chosen, and the send dialog then asks for one instead
     * of posting.
     */
    private String catalogId;//编辑自己的日志时，catalogId
    private String diaryId;//编辑的日志的id
    private TextView edit_blog_classify_text;
    private LinearLayout edit_blog_classify;

    /**
     * Parallel arrays: entry i of catalogIdArr is the id of the category named by entry i of
     * classifyName.
     */
    private String[] catalogIdArr;//分类id
    private String[] classifyName;//分类名称


    /**
     * Starts the catalog request here; it answers asynchronously and its callback touches only the
     * arrays, the selected index and the category label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_edit_blog);

        edit_blog_back = (ImageView) findViewById(R.id.edit_blog_back);
        edit_blog_back.setOnClickListener(this);
        edit_blog_send = (TextView) findViewById(R.id.edit_blog_send);
        edit_blog_send.setOnClickListener(this);

        edit_blog_classify = (LinearLayout) findViewById(R.id.edit_blog_classify);
        edit_blog_classify.setOnClickListener(this);
        edit_blog_classify_text = (TextView) findViewById(R.id.edit_blog_classify_text);
        getBlogClassify();

        mFailedUploads = new HashMap<String, String>();
        fileUploadsMap = new HashMap<String,String>();

    }

    /**
     * The only place mEditorFragment is assigned; every editor callback and upload method below
     * dereferences it.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof EditorFragmentAbstract) {
            mEditorFragment = (EditorFragmentAbstract) fragment;
        }
    }

    /**
     * Back first closes the image settings dialog when it is showing, and leaves the screen only
     * when it is not.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentByTag("image-settings");
        if (fragment != null && fragment.isVisible()) {
            ((ImageSettingsDialogFragment) fragment).dismissFragment();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onAddMediaClicked() {
    }

    /**
     * Only the select-image item is added to this menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, SELECT_IMAGE_MENU_POSITION, Menu.NONE, this.getString(R.string.select_image));
    }

    /**
     * The select-image case builds its own ACTION_PICK intent on the external images store; the
     * other cases reuse the plain ACTION_PICK intent, switching it to ACTION_GET_CONTENT with a
     * MIME type. Unknown ids return false so default handling continues.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        switch (item.getItemId()) {
            case SELECT_IMAGE_MENU_POSITION:
                photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(photoPickerIntent, "选择图片"), ADD_MEDIA_ACTIVITY_REQUEST_CODE);
                return true;
            case SELECT_IMAGE_FAIL_MENU_POSITION:
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, this.getString(R.string.select_image_fail)), ADD_MEDIA_FAIL_ACTIVITY_REQUEST_CODE);
                return true;
            case SELECT_VIDEO_MENU_POSITION:
                photoPickerIntent.setType("video/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, this.getString(R.string.select_video)), ADD_MEDIA_ACTIVITY_REQUEST_CODE);
                return true;
            case SELECT_VIDEO_FAIL_MENU_POSITION:
                photoPickerIntent.setType("video/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, this.getString(R.string.select_video_fail)), ADD_MEDIA_FAIL_ACTIVITY_REQUEST_CODE);
                return true;
            case SELECT_IMAGE_SLOW_MENU_POSITION:
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, this.getString(R.string.select_image_slow_network)), ADD_MEDIA_SLOW_NETWORK_REQUEST_CODE);
                return true;
            default:
                return false;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker delivers no data, and nothing is added.
        if (data == null) {
            return;
        }

        MediaFile mediaFile = new MediaFile();
        Uri previewUri = data.getData();
        // The current time in milliseconds, as text, serves as the local media id; it keys both
        // maps and every upload callback to the editor.
        String mediaId = String.valueOf(System.currentTimeMillis());
        mediaFile.setMediaId(mediaId);
        boolean isVideo = false;
        // A picked item counts as video only when its URI string contains "video".
        if (previewUri.toString().contains("video")) {
            isVideo = true;
        }
        mediaFile.setVideo(isVideo);
        // In each case the media is appended first, so the editor already has an item for mediaId
        // when the upload callbacks refer to it. Uploads run only if the fragment implements
        // EditorMediaUploadListener, because every callback casts it to that type.
        switch (requestCode) {
            case ADD_MEDIA_ACTIVITY_REQUEST_CODE:
                mEditorFragment.appendMediaFile(mediaFile,previewUri.toString(), null);//这里appendMediaFile，直接在editor中添加了图片，自带，不用在图片加载完成后自行添加，否则图片被添加两次
                if (mEditorFragment instanceof EditorMediaUploadListener) {
                    simulateFileUpload(mediaId, previewUri.toString());
                }
                break;
            case ADD_MEDIA_FAIL_ACTIVITY_REQUEST_CODE:
                mEditorFragment.appendMediaFile(mediaFile, previewUri.toString(), null);
                if (mEditorFragment instanceof EditorMediaUploadListener) {
                    simulateFileUploadFail(mediaId, previewUri.toString());
                }
                break;
            case ADD_MEDIA_SLOW_NETWORK_REQUEST_CODE:
                mEditorFragment.appendMediaFile(mediaFile, previewUri.toString(), null);
                if (mEditorFragment instanceof EditorMediaUploadListener) {
                    simulateSlowFileUpload(mediaId, previewUri.toString());
                }
                break;
        }
    }
    @Override
    public void onSettingsClicked() {
    }

    /**
     * Prints the requested URL and returns an empty string for every URL.
     */
    @Override
    public String onAuthHeaderRequested(String url) {
        System.out.println("onAuthHeaderRequested-------------"+url);

        return "";
    }

    @Override
    public void onTrackableEvent(EditorFragmentAbstract.TrackableEvent event) {
        AppLog.d(AppLog.T.EDITOR, "Trackable event: " + event);
    }

    /**
     * A retry runs the full upload again from the stored URI, so isUploadingCount is raised again
     * for that id.
     */
    @Override
    public void onMediaRetryClicked(String mediaId) {
        //retry the upload
        if (mFailedUploads.containsKey(mediaId)) {
            simulateFileUpload(mediaId, mFailedUploads.get(mediaId));
        }
    }

    @Override
    public void onMediaUploadCancelClicked(String localMediaId, boolean isRetry) {
    }

    @Override
    public void onVideoPressInfoRequested(String videoId) {
    }

    @Override
    public void onFeaturedImageChanged(long mediaId) {
    }

    @Override
    public void saveMediaFile(MediaFile mediaFile) {
    }

    @Override
    public void onEditorFragmentInitialized() {
        // Editor settings must be applied here, after the fragment reports it is ready, rather
        // than in onCreate.
        mEditorFragment.setFeaturedImageSupported(true);
        mEditorFragment.setBlogSettingMaxImageWidth("600");
        mEditorFragment.setDebugModeEnabled(true);

        String title = getIntent().getStringExtra(TITLE_PARAM);
        String content = getIntent().getStringExtra(CONTENT_PARAM);

        // Missing diary or catalog extras become "", so later equals checks and the query
        // parameters never see null.
        diaryId = getIntent().getStringExtra(BLOG_DiaryId)==null?"":getIntent().getStringExtra(BLOG_DiaryId);
        catalogId = getIntent().getStringExtra(BLOG_CatalogId)==null?"":getIntent().getStringExtra(BLOG_CatalogId);

        // The flag is passed to setLocalDraft and defaults to true when the caller sets no
        // DRAFT_PARAM.
        boolean isNewPost = getIntent().getBooleanExtra(DRAFT_PARAM, true);
        mEditorFragment.setTitle(title);
        mEditorFragment.setContent(content);
        mEditorFragment.setTitlePlaceholder(getIntent().getStringExtra(TITLE_PLACEHOLDER_PARAM));
        mEditorFragment.setContentPlaceholder(getIntent().getStringExtra(CONTENT_PLACEHOLDER_PARAM));
        mEditorFragment.setLocalDraft(isNewPost);
    }

    /**
     * Resolves the content URI to a file path through CommonUtil; if that fails, the fail path
     * lowers the counter raised just above, keeping it balanced.
     */
    private void simulateFileUpload(final String localMediaId, final String url) {
       isUploadingCount+=1;

        Uri imageUri = Uri.parse(url);
        String realPathFromURI = CommonUtil.getRealPathFromURI(getApplicationContext(), imageUri);
        if (realPathFromURI == null) {
            simulateFileUploadFail(localMediaId, url);
            return;
        }
        File file = new File(realPathFromURI);

        // Multipart POST with the file under the "file" field; progress and the result arrive
        // through the callback below.
        RequestParams params=new RequestParams(CommonUrl.getBlogUploadUrl(getApplicationContext()));
        params.setMultipart(true);
        params.addBodyParameter("file",file);

        x.http().post(params, new Callback.ProgressCallback<String>() {//上传进度回调
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj=new JSONObject(result);
                    // A code of "01" is treated as success by every request in this class.
                    if("01".equals(resultObj.getString("code"))) {//成功
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setMediaId(MEDIA_REMOTE_ID_SAMPLE);
                        // The editor keeps the local URI as the image address; sendBlog rewrites
                        // it to the server address only when posting.
                        mediaFile.setFileURL(url);
                        ((EditorMediaUploadListener) mEditorFragment).onMediaUploadSucceeded(localMediaId, mediaFile);
                        if (mFailedUploads.containsKey(localMediaId)) {
                            mFailedUploads.remove(localMediaId);
                        }
                        fileUploadsMap.put(localMediaId,url+"@"+ CommonUrl.getBlogUrl(getApplicationContext())+resultObj.getString("headname"));
                        // Lowered only once every line above has run. If one throws, the catch
                        // below lowers it through simulateFileUploadFail instead.
                        isUploadingCount-=1;
                    }else{
                        // Any other code, or a parse error below, goes to the fail path, which
                        // lowers the counter and offers a retry.
                        simulateFileUploadFail(localMediaId, url);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    simulateFileUploadFail(localMediaId, url);//上传失败
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                simulateFileUploadFail(localMediaId, url);//上传失败
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() { }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                System.out.println("onLoading-------total---------"+total+"------current----"+current);
                // Example: total 200 and current 50 give 0.25; an unknown total of 0 gives 0 so no
                // division happens.
                float progress=total>0?(float)current/total:0f;
                ((EditorMediaUploadListener) mEditorFragment).onMediaUploadProgress(localMediaId, progress);
            }
            @Override
            public void onWaiting() { }
            @Override
            public void onStarted() { }
        });
    }

    /**
     * Marks the editor item with the tap-to-retry text and records its path so onMediaRetryClicked
     * can upload it again. Each call lowers isUploadingCount once.
     */
    private void simulateFileUploadFail(final String localMediaId, final String filePath) {
        isUploadingCount-=1;

        ((EditorMediaUploadListener) mEditorFragment).onMediaUploadFailed(localMediaId, this.getString(R.string.tap_to_try_again));
        mFailedUploads.put(localMediaId, filePath);
    }

    /**
     * Runs on a background thread: after five seconds it reports progress every two seconds,
     * starting at 0.1 and rising by 0.1 until it reaches 1.1, then reports success with the sample
     * id. This path changes neither isUploadingCount nor fileUploadsMap.
     */
    private void simulateSlowFileUpload(final String localMediaId, final String url) {
       System.out.println("simulateSlowFileUpload----------------------------");

        new Thread() {
            public void run() {
                try {
                    sleep(5 * 1000);
                    float progress=0.1f;
                    while (progress<1.1){
                        sleep(2 * 1000);
                        ((EditorMediaUploadListener) mEditorFragment).onMediaUploadProgress(localMediaId, progress);
                        progress+= 0.1;
                    }

                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setMediaId(MEDIA_REMOTE_ID_SAMPLE);
                    mediaFile.setFileURL(url);
                    ((EditorMediaUploadListener) mEditorFragment).onMediaUploadSucceeded(localMediaId, mediaFile);
                    if (mFailedUploads.containsKey(localMediaId)) {
                        mFailedUploads.remove(localMediaId);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_blog_back:
                finish();
                break;
            // Choosing a category updates the preselected index, catalogId and the label together,
            // then closes the dialog.
            case R.id.edit_blog_classify:{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("选择类别");
                    builder.setSingleChoiceItems(classifyName, classifyCheckIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            classifyCheckIndex=which;
                            catalogId=catalogIdArr[which];
                            edit_blog_classify_text.setText(classifyName[which]);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            // The checks run in order: no upload in flight, then a category chosen, and only then
            // is the chosen status sent.
            case R.id.edit_blog_send:{
                String[] items = {"保存草稿", "发布"};

                new AlertDialog.Builder(this)
                        .setTitle("操作")
                        .setIcon(android.R.drawable.btn_star)
                        .setItems(items, // 设置列表显示的内容
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {//在这个方法中，which参数是你所点击的那个项的索引值。
                                        if(isUploadingCount!=0){
                                            CommonUtil.ToastShow(getApplicationContext(),"请图片上传完成后在发布");
                                        }else{
                                            if( "".equals(catalogId)){
                                                CommonUtil.ToastShow(getApplicationContext(),"请选择分类");
                                            }else {
                                                // The first item (save draft) sends status "5", the
                                                // second (publish) sends "0".
                                                switch (which){
                                                    case 0://保存草稿
                                                        sendBlog("5");
                                                        break;
                                                    case 1://发布
                                                        sendBlog("0");
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }).create().show();
            }
            break;
        }
    }

    //发布
    private void sendBlog(String status){

        String url= CommonUrl.getIceBaseUrl(getApplicationContext())+ "/me/doSaveOrBlog";
        // Appending "" turns a null editor result into the text "null".
        String content=mEditorFragment.getContent()+"";

        //将本地图片地址替换为上传后的地址
        for (Map.Entry<String, String> entry : fileUploadsMap.entrySet()) {
            String value=entry.getValue()+"";
            String[] ks=value.split("@");
            content=content.replaceAll(ks[0],ks[1]);
        }

        String userId= CommonUtil.getPersonId(getApplicationContext());

        RequestParams params=new RequestParams(url);

        // Only the content is URL-encoded here, and isEncoder tells the server so. If encoding
        // throws, the content parameter is left out.
        try {//必须编码，处理多余标签
            params.addQueryStringParameter("content",URLEncoder.encode(content,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("catalogId",catalogId);
        params.addQueryStringParameter("title",mEditorFragment.getTitle()+"");
        params.addQueryStringParameter("status",status);
        params.addQueryStringParameter("diaryId",diaryId);
        params.addQueryStringParameter("userId",userId);
        params.addQueryStringParameter("isEncoder","true");//参数进行了编码

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj=new JSONObject(result);
                    if("01".equals(resultObj.getString("code"))) {//成功
                        CommonUtil.ToastShow(getApplicationContext(),"成功");

                        // Broadcasts the reload action so other screens listening for it refresh,
                        // then closes the editor.
                        Intent i=new Intent("com.briverix.reading.reload");
                        sendBroadcast(i);//每篇闲话发布成功后，我的刷新。

                        finish();
                    }else{
                        CommonUtil.ToastShow(getApplicationContext(),"服务器返回失败");
                    }
                }catch (JSONException e) {
                    CommonUtil.ToastShow(getApplicationContext(),"json解析失败");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CommonUtil.ToastShow(getApplicationContext(),"服务器繁忙");
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() {}
        });
    }


    //获取分类
    private void getBlogClassify(){

        // The progress dialog can be closed with back but not by touching outside it; both the
        // success and error callbacks dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progress_dialog_msg));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        String url=CommonUrl.getIceBaseUrl(getApplicationContext())+"/me/getBlogCatalogByUserId";
        RequestParams params=new RequestParams(url);
        String userId= CommonUtil.getPersonId(getApplicationContext());
        params.addQueryStringParameter("userId",userId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject resultObj=new JSONObject(result);
                    if("01".equals(resultObj.getString("code"))) {//成功
                        JSONArray ContentArr=resultObj.getJSONArray("content");

                        // Both arrays are sized from the response, so their indexes line up with
                        // the dialog items.
                        catalogIdArr=new String[ContentArr.length()];
                        classifyName=new String[ContentArr.length()];

                        // Whether the saved category gets preselected depends on timing: catalogId
                        // is read from the extras in onEditorFragmentInitialized, so the match
                        // runs only if that has happened before this response arrives.
                        if(catalogId==null||"".equals(catalogId)){//新建文章
                            for(int i=0;i<ContentArr.length();i++){
                                JSONObject ContentObj=ContentArr.getJSONObject(i);
                                catalogIdArr[i]=ContentObj.getString("catalogId");
                                classifyName[i]=ContentObj.getString("catalogName");
                            }
                        }else{
                            for(int i=0;i<ContentArr.length();i++){
                                JSONObject ContentObj=ContentArr.getJSONObject(i);

                                // The label and index follow the last entry whose id matches the
                                // edited post's catalog; with no match the defaults stay.
                                if(catalogId.equals(ContentObj.getString("catalogId"))){
                                    classifyCheckIndex=i;
                                    edit_blog_classify_text.setText(ContentObj.getString("catalogName"));
                                }

                                catalogIdArr[i]=ContentObj.getString("catalogId");
                                classifyName[i]=ContentObj.getString("catalogName");
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
            }
            @Override
            public void onCancelled(CancelledException cex) { }
            @Override
            public void onFinished() {}
        });
    }

}
