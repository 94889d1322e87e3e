/*
 * Lets the user pick a lesson node, record a phrase and upload the recording. Tapping the lesson
 * field opens Record_select_tree with request code 1, and its result fills TreeId and the shown
 * lesson text. Tapping the record view opens RecordXFActivity with request code 111, and its
 * result fills pathMp3 and mp3Name and shows the file row. The confirm button checks both, then
 * SureClick builds a progress dialog that UpLoadFile shows and dismisses around an xUtils
 * multipart POST.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.Record_select_tree;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.record.wicess.record.RecordXFActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RecordedPhraseActivity extends AppCompatActivity {

    private ImageView left_back;
    private TextView title,ly,ly_text;
    private Button btn;
    /**
     * TreeId stays null until a lesson result arrives, and the confirm button refuses to upload
     * while it is null or empty.
     */
    private String  text,TreeId;
    private TextView recored_phrase_start_redio_tv;
    /**
     * Both are filled from the recorder result. They are reset to "" by the delete button and
     * after a successful upload, and an empty mp3Name means there is nothing to upload.
     */
    private String pathMp3, mp3Name;
    private LinearLayout file_upload_layout;
    private TextView filename,delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recorded_phrase);
        init();
        getEvent();
    }

    private void getEvent() {
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson text is blanked before the picker opens, but TreeId keeps its old
                // value; if the picker returns no data, onActivityResult exits early and the old
                // id stays selectable.
                ly.setText("");
                Intent intent = new Intent();
                intent.setClass(RecordedPhraseActivity.this, Record_select_tree.class);
                startActivityForResult(intent, 1);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the row and clearing the names only detaches the recording from the form;
                // no file is removed from storage here.
                file_upload_layout.setVisibility(View.GONE);
                pathMp3 = "";
                mp3Name = "";
            }
        });

        recored_phrase_start_redio_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RecordedPhraseActivity.this, RecordXFActivity.class);
                startActivityForResult(intent,111);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson check runs first, so with neither set only the lesson prompt is
                // shown.
                if("".equals(TreeId) || TreeId == null){
                    Toast.makeText(RecordedPhraseActivity.this,"请选择录音节点",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mp3Name == null || "".equals(mp3Name)){
                    Toast.makeText(RecordedPhraseActivity.this,"请录词组",Toast.LENGTH_SHORT).show();
                }else{
                    SureClick(v);
                }
            }
        });
    }

    /**
     * The file sent is found from mp3Name under external storage "/audio/", and lessonId and
     * personId go in the query string. The dialog passed in is shown when the request starts and
     * dismissed on success, server error, parse failure or network error.
     */
    private void UpLoadFile(final ProgressDialog programDialog) {
        String url = (CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListenWordAction.a") ;
        RequestParams params = new RequestParams(url);
        final File mp3 = new File(Environment.getExternalStorageDirectory() + "/audio/" +mp3Name+ ".mp3");
        params.addBodyParameter("mp3file",mp3);
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; if it did, lessonId and personId would be skipped as well, because they come
            // later in the same try.
            params.addQueryStringParameter("fileName", URLEncoder.encode(mp3Name, "utf-8"));
            params.addQueryStringParameter("lessonId", TreeId);
            params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.ProgressCallback<String>() {


            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                programDialog.show();

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Once bytes start flowing, the bar switches from indeterminate to a byte count,
                // with its max set to the total size reported by the request.
                programDialog.setIndeterminate(false);
                programDialog.setProgress((int) current);
                programDialog.setMax((int) total);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    final JSONObject json = new JSONObject(result);
                    // The server's "01" code is the only success case. On success the local file
                    // at pathMp3 is deleted and both names are cleared, so a second confirm asks
                    // for a new recording.
                    if ("01".equals(json.getString("code"))) {
                        programDialog.dismiss();
                        file_upload_layout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        File file = new File(pathMp3);
                        file.delete();
                        pathMp3 = "";
                        mp3Name = "";
                    } else {
                        programDialog.dismiss();
                        // Other codes are turned into a string resource name; for example, code
                        // "05" looks up w05. If no such resource exists, getIdentifier returns 0,
                        // getString throws, and the catch below shows the generic failure toast.
                        String code = "w" + json.getString("code");
                        int codeId = getResources().getIdentifier(code, "string", getPackageName());
                        Toast.makeText(getApplicationContext(), getResources().getString(codeId), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    programDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), "上传失败" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    private void init() {
        left_back = (ImageView)findViewById(R.id.recored_phrase_upload_back);
        title = (TextView)findViewById(R.id.recored_phrase_upload_title_tv);
        title.setText("录词组");
        ly = (TextView)findViewById(R.id.recored_phrase_upload_ly_et);
        ly_text = (TextView)findViewById(R.id.recored_phrase_upload_ly_tv);
        btn = (Button)findViewById(R.id.recored_phrase_upload_btn);
        recored_phrase_start_redio_tv = (TextView)findViewById(R.id.recored_phrase_start_redio_tv);
        recored_phrase_start_redio_tv.setText("录词组");
        ly_text.setText("选择课信息:");
        btn.setText("确定");
        file_upload_layout = (LinearLayout)findViewById(R.id.recored_phrase_file_upload_layout);
        filename = (TextView)findViewById(R.id.recored_phrase_filename_tv);
        delete = (TextView)findViewById(R.id.recored_phrase_delete_file_img);
        delete.setText("删除");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, as when the user backs out of the launched screen, leaves every field
        // unchanged.
        if (data == null) {
            return;
        }
        // Request code 111 is the recorder. Any other code, here only 1, is treated as the lesson
        // picker.
        if(requestCode == 111){
            pathMp3 = data.getExtras().getString("pathMp3");
            mp3Name = data.getExtras().getString("mp3Name");
            if(mp3Name != null && !"".equals(mp3Name)){
                file_upload_layout.setVisibility(View.VISIBLE);
                // The row shows the full file path rather than the bare name.
                filename.setText(pathMp3);
            }else{
                file_upload_layout.setVisibility(View.GONE);
            }
        }else {
            TreeId = data.getExtras().getString("treeId");
            text = data.getExtras().getString("TreeText");
            ly.setText(text);
        }

    }

    /**
     * The dialog cannot be dismissed by back or outside touches, so it stays up until one of the
     * upload callbacks dismisses it.
     */
    public void SureClick(View view) {
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在上传录音……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(false);
        programDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        UpLoadFile(programDialog);

    }

}
