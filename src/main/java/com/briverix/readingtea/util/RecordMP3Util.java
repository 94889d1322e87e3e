/*
 * Shows a centred popup for recording an MP3 file and hands the finished file's path and length to
 * a callback. The constructor asks for the audio permission, and showRecorDialog must run before
 * any click because the popup's views are created there. The start button toggles startRecord: the
 * first click creates a uniquely named file and an MP3Recorder, and the next click stops it,
 * checks the length and reports the file. The pause button toggles pause and resume, while the
 * clock keeps the elapsed time. The recorder posts volume and error messages to the handler, which
 * animates the level image or resets the popup.
 */
package com.briverix.readingtea.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kubility.demo.MP3Recorder;
import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.Mp3RecordCallback;

import java.io.File;
import java.util.UUID;

/**
 * mp3录音工具
 */
public class RecordMP3Util implements View.OnClickListener {
    private Activity activity;
    private View parent;
    private PopupWindow popupWindow;
    private TextView startReordTxt,pauseRecordTxt;
    private Chronometer chronometer;
    private ImageView recordImg;
    private MP3Recorder recorder;
    /**
     * Directory for recordings. startRecord creates it when it is missing, and every file name is
     * appended straight after the trailing slash.
     */
    private String mp3Path = Environment.getExternalStorageDirectory() + "/audio/";
    /**
     * Name of the current recording. It is set to an empty string when file creation fails or the
     * recorder reports a permission error.
     */
    private String mp3Name;
    private String fileTimeLen;// 语音文件时长
    private String mp3FullPath;
    private Mp3RecordCallback recordCallback;

    public RecordMP3Util(Activity activity, View parent, Mp3RecordCallback recordCallback) {
        this.activity = activity;
        this.parent = parent;
        this.recordCallback =recordCallback;

        // Only requests the permission; the result of the request is delivered to the activity,
        // not to this class.
        checkRuntimePermission();
    }

    public void showRecorDialog() {
        View contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.reord_mp3_popup, null);
        startReordTxt = (TextView) contentView.findViewById(R.id.start_record_txt);
        startReordTxt.setOnClickListener(this);
        pauseRecordTxt = (TextView) contentView.findViewById(R.id.pause_record_txt);
        pauseRecordTxt.setOnClickListener(this);
        recordImg = (ImageView) contentView.findViewById(R.id.record_img);
        chronometer = (Chronometer) contentView.findViewById(R.id.chronometer);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Dismissing while a recording runs goes through startRecord's stop branch, so the take is
        // either saved and reported or deleted as too short. After a normal save the recorder is
        // already null, so this does not run a second time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(recorder !=null && recorder.isRecording()){
                    startRecord();
                }
            }
        });
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.poup_back));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Width and height are given in dp and converted to pixels, so at density 2.0 the popup is
        // 600 by 340 pixels. These replace the sizes passed to the constructor above.
        float density = getDisplayDensity();
        popupWindow.setWidth((int) (density * 300));
        popupWindow.setHeight((int) (density * 170));
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private float getDisplayDensity() {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.density;
    }

    /**
     * Maps the reported volume to one of 14 level frames. Values below 20 show the first frame and
     * values of 100 and above show the last; the bands in between are 5 or 10 wide.
     */
    private void recordImg(int vol) {
        // Each branch tests a lower bound that the branch before it has already ruled out. For
        // example, a volume of 47 fails the first four tests and shows frame 05, and negative
        // values fall into the first frame.
        if (vol < 20) {
            recordImg.setImageResource(R.mipmap.record_animate_01);
        } else if (vol >= 20 && vol < 30) {
            recordImg.setImageResource(R.mipmap.record_animate_02);
        } else if (vol >= 30 && vol < 40) {
            recordImg.setImageResource(R.mipmap.record_animate_03);
        } else if (vol >= 40 && vol < 45) {
            recordImg.setImageResource(R.mipmap.record_animate_04);
        } else if (vol >= 45 && vol < 50) {
            recordImg.setImageResource(R.mipmap.record_animate_05);
        } else if (vol >= 50 && vol < 55) {
            recordImg.setImageResource(R.mipmap.record_animate_06);
        } else if (vol >= 55 && vol < 60) {
            recordImg.setImageResource(R.mipmap.record_animate_07);
        } else if (vol >= 60 && vol < 65) {
            recordImg.setImageResource(R.mipmap.record_animate_08);
        } else if (vol >= 65 && vol < 70) {
            recordImg.setImageResource(R.mipmap.record_animate_09);
        } else if (vol >= 70 && vol < 75) {
            recordImg.setImageResource(R.mipmap.record_animate_10);
        } else if (vol >= 75 && vol < 80) {
            recordImg.setImageResource(R.mipmap.record_animate_11);
        } else if (vol >= 80 && vol < 90) {
            recordImg.setImageResource(R.mipmap.record_animate_12);
        } else if (vol >= 90 && vol < 100) {
            recordImg.setImageResource(R.mipmap.record_animate_13);
        } else if (vol >= 100) {
            recordImg.setImageResource(R.mipmap.record_animate_14);
        }
    }

    /**
     * 开始或者结束录音
     */
    private void startRecord() {
        // A null recorder means the popup is idle, so this click starts a take; otherwise it ends
        // the current one.
        if (recorder == null) {
            File audioFile = new File(mp3Path);
            if (!audioFile.exists()) {
                audioFile.mkdirs();
            }
            // A random UUID with its hyphens removed gives a 32-character hexadecimal name, so
            // takes do not overwrite each other.
            mp3Name = UUID.randomUUID().toString().replaceAll("-", "") + ".mp3";
            File file = new File(mp3Path + mp3Name);
            try {
                file.createNewFile();
            } catch (Exception e) {
                mp3Name = "";
                CommonUtil.sendExceptionToFir(activity.getApplicationContext(), e);
                e.printStackTrace();

                Toast.makeText(activity.getApplicationContext(), "录音权限被禁止!请打开设置-权限管理-信任此应用，后再录音！！", Toast.LENGTH_SHORT).show();
                return;
            }
            file.setWritable(true);
            pauseRecordTxt.setVisibility(View.VISIBLE);
            // The handler is attached before start so that volume and error messages from the
            // recorder reach this popup.
            recorder = new MP3Recorder(mp3Path + mp3Name, 16000);
            recorder.setHandle(handler);
            recorder.start();
            recordImg.setVisibility(View.VISIBLE);// 开始录音的显示录音动画
            chronometer.setVisibility(View.VISIBLE);// 开始录音的显示时钟
            // With the base set to now, the clock counts from 00:00.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            startReordTxt.setText("结束录音");
            Drawable left = activity.getResources().getDrawable(R.mipmap.enable);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            startReordTxt.setCompoundDrawables(left, null, null, null);
        } else {
            pauseRecordTxt.setVisibility(View.INVISIBLE);
            pauseRecordTxt.setText("暂停");
            Drawable left = activity.getResources().getDrawable(R.mipmap.able);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            startReordTxt.setCompoundDrawables(left, null, null, null);
            startReordTxt.setText("开始录音");// 停止录音
            recordImg.setVisibility(View.GONE);// 停止录音的时候隐藏动画
            chronometer.setVisibility(View.GONE);// 停止录音的时候隐藏时钟
            chronometer.stop();
            // The clock text is read as minutes and seconds, e.g. "00:02" gives 0 and 2. Hours, if
            // shown, are folded into the minutes.
            String[] times = chronometer.getText().toString().split(":");
            if (times.length > 2) {
                // For a reading of "1:02:05" this gives 62 minutes and "05" seconds.
                times = new String[]{String.valueOf(Long.valueOf(times[0]) * 60 + Long.valueOf(times[1])), times[2]};
            }
            // Resets the stopped clock's display to zero; the values already read into times are
            // not affected.
            chronometer.setBase(SystemClock.elapsedRealtime());
            // 录音时间太短
            if (Long.valueOf(times[0]) == 0 && Long.valueOf(times[1]) <= 2) {
                // Takes of up to 2 seconds, such as "00:02", are discarded and their file deleted.
                // "00:03", or any take of a minute or more, is kept.
                recorder.stop();
                recorder = null;
                new File(mp3Path + mp3Name).delete();
                Toast.makeText(activity.getApplicationContext(), "录音时间太短，请大于2秒", Toast.LENGTH_SHORT).show();
            } else {
                recorder.stop();
                recorder = null;
                // Parsing drops leading zeros, so a clock reading of "01:05" is reported as "1:5".
                fileTimeLen = Long.valueOf(times[0]) + ":" + Long.valueOf(times[1]);
                mp3FullPath = mp3Path + mp3Name;
                recordCallback.recordCallback(mp3FullPath,fileTimeLen);
                // The recorder was cleared above, so the dismiss listener does not call
                // startRecord again.
                popupWindow.dismiss();
            }
        }
    }

    // 计时，控制录音的暂停和运行
    private void pauseReord() {
        // Does nothing unless a recorder exists and reports that it is recording; isPaus decides
        // whether this click resumes or pauses.
        if (recorder != null && recorder.isRecording()) {
            if (recorder.isPaus()) {// 是暂停状态
                pauseRecordTxt.setText("暂停");
                String[] times = chronometer.getText().toString().split(":");
                if (times.length > 2) {
                    times = new String[]{String.valueOf(Long.valueOf(times[0]) * 60 + Long.valueOf(times[1])), times[2]};
                }
                // The clock was stopped at pause, so its text still holds the elapsed time. With
                // "00:12", startTime is 12000 ms and the base becomes now minus 12000, so counting
                // resumes at 12 seconds and leaves out the paused interval.
                long time = SystemClock.elapsedRealtime();
                long startTime = (Long.valueOf(times[0]) * 60 + Long.valueOf(times[1])) * 1000;
                chronometer.setBase(time - startTime);
                // Opaque blue marks a running clock; pausing switches it to opaque red.
                chronometer.setTextColor(0xff0066ff);
                chronometer.start();
                recorder.restore();
            } else {
                pauseRecordTxt.setText("继续");
                chronometer.setTextColor(0xffff0000);
                chronometer.stop();
                recorder.pause();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this object, and the recorder's messages are handled there. The view updates
     * below need that thread to be the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                // 声音的分贝
                case 5:
                    // The payload is turned into text, parsed and then truncated, so a volume of
                    // 63.8 becomes 63 and shows frame 08.
                    double volume = Double.parseDouble(msg.obj + "");
                    recordImg((int) volume);
                    break;
                case -8: // 录音权限被禁止
                case -3:
                    // Shows an alert that cannot be cancelled and whose only button closes it. It
                    // then returns the popup to its idle state, stops any recorder and deletes the
                    // partial file.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("录音权限被禁止!请打开设置-权限管理-信任此应用，后再录音！！").setIcon(R.mipmap.indicator_input_error);
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    Drawable left = activity.getResources().getDrawable(R.mipmap.able);
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    startReordTxt.setCompoundDrawables(left, null, null, null);
                    chronometer.setVisibility(View.GONE);// 停止录音的时候隐藏时钟
                    chronometer.stop();
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    pauseRecordTxt.setVisibility(View.INVISIBLE);
                    startReordTxt.setText("开始录音");
                    if (recorder != null) {
                        recorder.stop();
                        recorder = null;
                    }
                    new File(mp3Path + mp3Name).delete();
                    mp3Name = "";
                    break;
                case -1:
                    // Only shows a message; the recorder and the popup state are left as they are.
                    Toast.makeText(activity.getApplicationContext(), "采样率手机不支持", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void checkRuntimePermission() {  //判断是否有录音权限
        boolean hasPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED);
        // The request is made only when the permission is missing and Android does not ask for a
        // rationale. When a rationale is expected, nothing is requested here.
        if (!hasPermission && !ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    10);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, and the view id chooses between toggling recording and
        // toggling pause.
        switch (view.getId()) {
            case R.id.start_record_txt:
                startRecord();
                break;
            case R.id.pause_record_txt:
                pauseReord();
                break;
        }
    }
}
