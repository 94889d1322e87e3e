/*
 * Records a microphone clip to an MP3 file in the audio folder of external storage, lets the user
 * play it back or delete it, and uploads it in two server requests. Mp3name holds the current
 * clip's file name and is shared by recording, playback, delete and upload. A non-null recorder
 * means a recording is running, and handler receives level and error messages from it. Tapping
 * upload checks the course id, the clip name and that a recording has finished. UpLoadFile then
 * posts the file, and on code "01" saveLib posts the metadata. The course choice comes back from
 * UpLoad_record through onActivityResult.
 */
package com.briverix.readingtea.activity.read;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kubility.demo.MP3Recorder;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.UpLoad_record;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the single click listener for every view wired in init; onClick picks the action by
 * view id.
 */
public class TeaUpLoadRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView left_back,file_image;
    private TextView title,ly_text,zysm_text,my_redio_tv,my_redio_pause,file_name_tv,file_path_tv,delete_img,courseInformationTxt;
    private Button uploadBtn;
    private EditText zysm;
    private Chronometer chronometer;
    /**
     * Non-null only while a recording runs or is paused; stopping sets it back to null, and
     * startRecord and the upload check use that to tell the two states apart.
     */
    private MP3Recorder recorder;
    private ImageView record_img;
    private LinearLayout file_layout;
    /**
     * Bare file name, not a path, always resolved against the external storage "/audio/" folder;
     * empty or null means there is no clip, which blocks upload.
     */
    private String Mp3name;
    /**
     * Length in whole seconds of the last finished recording, read from the chronometer; saveLib
     * receives it as the suffix of fileName.
     */
    private long fileTimeLen;
    /**
     * Null whenever no player exists; completion, delete, re-record and onDestroy release it and
     * set it back to null so playAudio builds a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Both come from the course chooser result; TreeId must be non-empty before upload is allowed.
     */
    private String text,TreeId;
    /**
     * Built after the file upload as server content, "-", then seconds, e.g. content "abc" with 65
     * seconds gives "abc-65".
     */
    private String fileName;

    /**
     * Messages arrive because recordingCode passes this handler to the recorder. What values 1 to
     * 4 are ignored, 5 carries a level, -8 and -3 reset the screen after a permission alert, and
     * -1 reports an unsupported sample rate.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    break;
                case 5:
                    // The object is turned into text, parsed as a double and truncated, so "42.7"
                    // gives 42; text that is not a number throws NumberFormatException.
                    int db = (int) Double.parseDouble(msg.obj + "");//分贝
                    recordImg(db);
                    break;
                case -8:
                case -3:
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeaUpLoadRecordActivity.this);
                    builder.setTitle("录音权限被禁止!请打开设置-权限管理-信任此应用，后再录音！！").setIcon(R.mipmap.indicator_input_error);
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // Puts the controls back into the idle state, the same one the stop branch of
                    // recordingCode sets.
                    Drawable enable_icon2 = getResources().getDrawable(R.mipmap.able);
                    enable_icon2.setBounds(0, 0, enable_icon2.getMinimumWidth(), enable_icon2.getMinimumHeight());
                    my_redio_tv.setCompoundDrawables(enable_icon2, null, null, null);
                    my_redio_tv.setText("开始录音");
                    chronometer.setVisibility(View.GONE);
                    chronometer.stop();
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    my_redio_pause.setVisibility(View.INVISIBLE);

                    file_layout.setVisibility(View.GONE);

                    // Drops the recorder so the next tap starts a fresh recording, deletes the
                    // partial file and clears Mp3name so upload refuses it.
                    recorder.stop();
                    recorder = null;
                    new File(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name).delete();
                    Mp3name = "";
                    break;
                case -1:
                    Toast.makeText(getApplicationContext(), "采样率手机不支持",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload);
        init();
        // Runs after init so the views already exist when the permission dialog appears.
        checkRuntimePermission();
    }

    protected void startRecord() {
        // Without mounted storage there is nowhere to write the file, so the tap is ignored
        // silently.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // Recording is refused while the clip is playing, so the two never share the audio device.
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            Toast.makeText(getApplicationContext(),"正在播放无法录音", Toast.LENGTH_SHORT).show();
            return;
        }

        // A confirmation is shown only when a finished clip still exists and nothing is recording.
        // With a recorder running, recordingCode is called directly and stops it instead.
        if (null != Mp3name && !"".equals(Mp3name) && recorder == null){
            File file = new File(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name);
            if (file.exists()){
                new AlertDialog.Builder(this)
                        .setTitle("操作")
                        .setMessage("你确认要重新录音？")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a player that is currently playing is released here; a
                                // paused one is left as it is.
                                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }

                                file_layout.setVisibility(View.GONE);

                                {
                                    // The path is built again from Mp3name at the moment of the
                                    // click, not when the dialog was created.
                                    File file = new File(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name);
                                    file.delete();
                                }

                                // Clearing the name before recordingCode makes it take its start
                                // branch, because recorder is null here, and pick a new name.
                                Mp3name = "";
                                recordingCode();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                recordingCode();
            }
        } else {
            recordingCode();
        }
    }

    /**
     * Acts as a toggle: a null recorder starts a new recording, a non-null one stops it and keeps
     * or discards the clip by its length.
     */
    private void recordingCode() {
        try {
            if (recorder == null) {
                String recordDirPath = Environment.getExternalStorageDirectory() +"/audio";
                File recordDirectory = new File(recordDirPath);
                if (!recordDirectory.exists()){
                    recordDirectory.mkdirs();//不存在文件夹，则创建
                }
                // The name is the random UUID without hyphens, 32 hex characters, plus ".mp3", so
                // every recording gets a new file.
                Mp3name = UUID.randomUUID().toString().replaceAll("-", "")+".mp3";
                File mp3file = new File(recordDirPath+"/"+Mp3name);
                // If the file cannot be created, the name is cleared and the user is told
                // recording permission is blocked; no recorder is made.
                try {
                    mp3file.createNewFile();
                } catch (Exception e){
                    Mp3name = "";
                    CommonUtil.sendExceptionToFir(getApplicationContext(), e);
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "录音权限被禁止!请打开设置-权限管理-信任此应用，后再录音！！", Toast.LENGTH_SHORT).show();
                    return;
                }
                mp3file.setWritable(true);
                my_redio_pause.setVisibility(View.VISIBLE);
                // 文件保存地址，16K采样率
                recorder = new MP3Recorder(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name, 16000);
                // The handler is attached before start so level and error messages from the very
                // start reach the screen.
                recorder.setHandle(handler);
                recorder.start();

                record_img.setVisibility(View.VISIBLE);
                chronometer.setVisibility(View.VISIBLE);
                // Resetting the base to now makes the timer count from zero for this recording.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                my_redio_tv.setText("结束录音");
                Drawable enable_icon = getResources().getDrawable(R.mipmap.enable);
                enable_icon.setBounds(0, 0, enable_icon.getMinimumWidth(), enable_icon.getMinimumHeight());
                my_redio_tv.setCompoundDrawables(enable_icon, null, null, null);
            } else {
                // Stop branch: the pause button is hidden and its label reset, so a later
                // recording starts in the not-paused state.
                my_redio_pause.setVisibility(View.INVISIBLE);
                my_redio_pause.setText("暂停");

                Drawable enable_icon2 = getResources().getDrawable(R.mipmap.able);
                enable_icon2.setBounds(0, 0, enable_icon2.getMinimumWidth(), enable_icon2.getMinimumHeight());
                my_redio_tv.setCompoundDrawables(enable_icon2, null, null, null);
                my_redio_tv.setText("开始录音");
                record_img.setVisibility(View.GONE);
                chronometer.setVisibility(View.GONE);
                chronometer.stop();
                // The chronometer text is read as "MM:SS" before the base is reset, because
                // resetting would change the shown time; e.g. "01:05" gives minutes 1 and seconds
                // 5. Hours, if shown, are folded into the minutes.
                String timeStr = chronometer.getText().toString();
                String[] split = timeStr.split(":");
                if (split.length > 2) {
                    // E.g. "1:02:03" becomes minutes "62" and seconds "03".
                    split = new String[]{String.valueOf(Long.valueOf(split[0]) * 60 + Long.valueOf(split[1])), split[2]};
                }
                chronometer.setBase(SystemClock.elapsedRealtime());
                Long minutes =  Long.valueOf(split[0]);
                Long seconds =  Long.valueOf(split[1]);
                // Up to two seconds counts as too short: "00:02" is discarded and its file
                // deleted, while "00:03" is kept.
                if (minutes == 0 && seconds <= 2){
                    file_layout.setVisibility(View.GONE);
                    recorder.stop();
                    recorder = null;
                    new File(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name).delete();
                    Mp3name = "";
                    Toast.makeText(getApplicationContext(), "录音时间太短，请大于2秒", Toast.LENGTH_SHORT).show();
                } else {
                    file_layout.setVisibility(View.VISIBLE);
                    recorder.stop();
                    recorder = null;
                    // E.g. "01:05" gives 1*60+5 = 65 seconds.
                    fileTimeLen = minutes*60+seconds;
                    file_name_tv.setText(Mp3name);
                    // Shown as minutes, an apostrophe, seconds and a double quote, without zero
                    // padding, e.g. 1'5".
                    String path = String.valueOf(minutes + "'" + seconds + "\"");
                    file_path_tv.setText(path);
                }
            }
        } catch (Exception e){
            CommonUtil.sendExceptionToFir(getApplicationContext(), e);
            e.printStackTrace();
        }
    }

    /**
     * Maps a level to one of 14 images: up to 40 in steps of 10 (below 20 is the first), 5-wide
     * bands from 40 to 80, 10-wide bands up to 100, and 100 or more shows the last. E.g. 47
     * selects image 05.
     */
    private void recordImg(int db) {
        if (db < 20){
            record_img.setImageResource(R.mipmap.record_animate_01);
        }else if (db >= 20 && db < 30){
            record_img.setImageResource(R.mipmap.record_animate_02);
        }else if (db >= 30 && db < 40){
            record_img.setImageResource(R.mipmap.record_animate_03);
        }else if (db >= 40 && db < 45){
            record_img.setImageResource(R.mipmap.record_animate_04);
        }else if (db >= 45 && db < 50){
            record_img.setImageResource(R.mipmap.record_animate_05);
        }else if (db >= 50 && db < 55){
            record_img.setImageResource(R.mipmap.record_animate_06);
        }else if (db >= 55 && db < 60){
            record_img.setImageResource(R.mipmap.record_animate_07);
        }else if (db >= 60 && db < 65){
            record_img.setImageResource(R.mipmap.record_animate_08);
        }else if (db >= 65 && db < 70){
            record_img.setImageResource(R.mipmap.record_animate_09);
        }else if (db >= 70 && db < 75){
            record_img.setImageResource(R.mipmap.record_animate_10);
        }else if (db >= 75 && db < 80){
            record_img.setImageResource(R.mipmap.record_animate_11);
        }else if (db >= 80 && db < 90){
            record_img.setImageResource(R.mipmap.record_animate_12);
        }else if (db >= 90 && db < 100){
            record_img.setImageResource(R.mipmap.record_animate_13);
        }else if (db >= 100){
            record_img.setImageResource(R.mipmap.record_animate_14);
        }
    }

    /**
     * Works as a toggle on the current clip. With no player it creates one and plays; while
     * playing it pauses; otherwise it resets and plays again. The icon then shows pause or play to
     * match the player's state.
     */
    private void playAudio() {
        try {
            String path = Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name;
            File file = new File(path);
            if (file.exists()){
                if (mediaPlayer==null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // The completion listener is set only when the player is first created.
                    mediaPlayer.setOnCompletionListener(new MyCompletionListener());
                } else if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                } else {
                    // Because reset discards the position, tapping after a pause replays the clip
                    // from the start rather than resuming.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                file_image.setImageResource(mediaPlayer.isPlaying()? android.R.drawable.ic_media_pause: android.R.drawable.ic_media_play);
            } else {
                // A missing file is reported as a permission problem.
                Toast.makeText(getApplicationContext(), "请打开录音权限", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //音频播放完毕的事件处理
    class MyCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            file_image.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    /**
     * First upload step: posts the clip file, then passes the same progress dialog on to saveLib
     * on success, so it stays open across both requests.
     */
    private void UpLoadFile(final ProgressDialog programDialog) {
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/Recording.a";
        RequestParams requestParams = new RequestParams(url);
        File file = new File(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name);
        requestParams.setMultipart(true);//有上传文件时使用multipart表单,否则上传原始文件流.
        requestParams.addBodyParameter("file", file);
        // Sends type=2 as a query parameter, next to the multipart file body.
        requestParams.addQueryStringParameter("type","2");
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only code "01" moves on to saveLib; any other code, or a reply that is not
                    // valid JSON, closes the dialog with a failure toast.
                    if ("01".equals(code)){
                        String content = jsonObject.getString("content");
                        fileName = content + "-" + fileTimeLen;

                        saveLib(programDialog);
                    } else {
                        programDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "上传服务器返回失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    programDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "json解析异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "上传失败,服务器错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            // The byte counts are cast to int for the dialog, which switches from indeterminate to
            // a measured bar once loading is reported.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                //显示确定进度
                programDialog.setIndeterminate(false);
                //设置当前进度
                programDialog.setProgress((int) current);
                //设置最大进度
                programDialog.setMax((int) total);
            }

        });
    }

    /**
     * Binds each view, sets the fixed labels and routes all clicks to this activity's onClick.
     */
    private void init(){
        left_back=(ImageView) findViewById(R.id.upload_back);
        left_back.setOnClickListener(this);
        title=(TextView) findViewById(R.id.upload_title_tv);
        title.setText("上传录音");
        courseInformationTxt=(TextView) findViewById(R.id.upload_course_information_txt);
        courseInformationTxt.setOnClickListener(this);
        ly_text=(TextView) findViewById(R.id.upload_ly_tv);
        zysm=(EditText) findViewById(R.id.upload_lysm_et);
        zysm_text=(TextView)findViewById(R.id.upload_lysm_text);
        uploadBtn=(Button) findViewById(R.id.upload_btn);
        uploadBtn.setOnClickListener(this);
        ly_text.setText("选择课信息:");
        zysm_text.setText("录音名称:");
        chronometer=(Chronometer) findViewById(R.id.chronometer);
        my_redio_tv=(TextView) findViewById(R.id.my_redio_tv);
        my_redio_pause=(TextView) findViewById(R.id.my_redio_pause);
        record_img=(ImageView) findViewById(R.id.record_img);

        file_layout=(LinearLayout)findViewById(R.id.file_layout);
        file_name_tv=(TextView)findViewById(R.id.file_name_tv);
        file_path_tv=(TextView)findViewById(R.id.file_path_tv);
        delete_img=(TextView)findViewById(R.id.delete_img);
        file_image=(ImageView)findViewById(R.id.file_image);

        my_redio_tv.setOnClickListener(this);
        delete_img.setOnClickListener(this);
        file_image.setOnClickListener(this);
        my_redio_pause.setOnClickListener(this);
    }

    private void checkRuntimePermission() {
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        // A request is made only when the permission is missing and no rationale should be shown;
        // request code 10.
        if ((permissionState != PackageManager.PERMISSION_GRANTED) &&
                (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO))) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        this.TreeId = data.getExtras().getString("treeId");
        this.text = data.getExtras().getString("TreeText");
        courseInformationTxt.setText(text);
    }

    /**
     * Frees the timer, the player and any running recorder, and clears the handler's queue.
     */
    @Override
    protected void onDestroy() {

        if (this.chronometer!=null) {
            chronometer.stop();
        }

        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // A recording still running when the screen closes is stopped here; its length is shown
        // if it lasted more than 2 seconds.
        if (recorder!=null && recorder.isRecording()){
            // Only two colon-separated fields are read here, as minutes and seconds.
            String timeStr = chronometer.getText().toString();
            String[] split = timeStr.split(":");
            chronometer.setBase(SystemClock.elapsedRealtime());
            Long minutes =  Long.valueOf(split[0]);
            Long seconds =  Long.valueOf(split[1]);
            recorder.stop();
            // The length is kept only when it is longer than two seconds, the same limit
            // recordingCode uses.
            if (minutes != 0 || seconds > 2){
                fileTimeLen = minutes*60+seconds;
                String path = String.valueOf(minutes + "'" + seconds + "\"");
                file_path_tv.setText(path);
            }
        }
        if (handler!=null){
            // Removing all pending messages stops recorder messages from touching views after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload_back:
                finish();
                break;
            case R.id.my_redio_tv:
                startRecord();
                break;
            case R.id.my_redio_pause:
                // Pause and resume work only while a recording is running; otherwise the tap does
                // nothing.
                if(recorder!=null && recorder.isRecording()){
                    if (recorder.isPaus()){
                        my_redio_pause.setText("暂停");
                        //获取当前时间间隔
                        String timeStr = chronometer.getText().toString();
                        String[] split = timeStr.split(":");
                        if (split.length > 2) {
                            split = new String[]{String.valueOf(Long.valueOf(split[0]) * 60 + Long.valueOf(split[1])), split[2]};
                        }
                        // The timer stood still while paused, so its text still holds the elapsed
                        // time. The base is moved back by that many seconds so counting goes on,
                        // e.g. "00:30" sets base to now minus 30000 ms, dropping the fraction of a
                        // second.
                        long time1 = SystemClock.elapsedRealtime() - (Long.valueOf(split[0]) * 60 + Long.valueOf(split[1])) * 1000;
                        chronometer.setBase(time1);
                        //设置字体颜色
                        chronometer.setTextColor(0xFF0066FF);
                        chronometer.start();//启动计时器
                        recorder.restore();
                    } else {
                        my_redio_pause.setText("继续");
                        //设置字体颜色
                        chronometer.setTextColor(Color.RED);
                        chronometer.stop();
                        recorder.pause();
                    }
                }
                break;
            case R.id.delete_img:
                // Playback is stopped first, then the clip file is deleted and Mp3name cleared,
                // which blocks upload until a new recording exists.
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    file_image.setImageResource(android.R.drawable.ic_media_play);
                }

                file_layout.setVisibility(View.GONE);

                {
                    File file = new File(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name);
                    file.delete();
                }

                Mp3name = "";
                break;
            case R.id.file_image:
                playAudio();
                break;
            case R.id.upload_btn:
                // The checks run in order: course chosen, name entered, then a finished clip. A
                // recorder that is not null means recording is still going, so upload is refused.
                if (TextUtils.isEmpty(TreeId)){
                    Toast.makeText(getApplicationContext(),"请选择课文信息", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(zysm.getText())){
                    Toast.makeText(getApplicationContext(),"请输入录音名字", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(Mp3name) || recorder != null){
                    Toast.makeText(getApplicationContext(),"请录音", Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("正在上传录音……");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.show();
                    UpLoadFile(dialog);
                }
                break;
            case R.id.upload_course_information_txt:
                // The label is cleared, then the chooser opens with request code 101;
                // onActivityResult fills it back in.
                courseInformationTxt.setText("");
                Intent intent = new Intent();
                intent.setClass(this,UpLoad_record.class);
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * Second upload step: posts the user id from shared preferences (empty if unset), TreeId,
     * fileName and the clip name as UTF-8 URL-encoded text.
     */
    private void saveLib(final ProgressDialog programDialog) {
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/Recording.a?saveLib";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("id", CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_id),""));
        requestParams.addQueryStringParameter("treeid", TreeId);
        requestParams.addQueryStringParameter("fileName", fileName);
        try {
            // UTF-8 is a charset every Java runtime must support, so this catch is not reached in
            // practice.
            requestParams.addQueryStringParameter("name", URLEncoder.encode(zysm.getText().toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    LogUtils.systemPrint("上传录音-------"+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The dialog is closed as soon as the reply parses, before the code is
                    // checked.
                    programDialog.dismiss();
                    String code = jsonObject.getString("code");
                    if ("01".equals(code)){
                        // On success the local file is deleted and Mp3name cleared so the same
                        // clip cannot be sent twice; the course and the name field are kept.
                        file_layout.setVisibility(View.GONE);
                        File file = new File(Environment.getExternalStorageDirectory() +"/audio/"+ Mp3name);
                        file.delete();
                        Mp3name = "";
                        Toast.makeText(getApplicationContext(), "录音上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "录音上传失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    programDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "录音上传失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "录音上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
