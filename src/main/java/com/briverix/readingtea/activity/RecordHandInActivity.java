package com.briverix.readingtea.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.Mp3RecordCallback;
import com.briverix.readingtea.util.PlayMp3Utils;
import com.briverix.readingtea.util.RecordMP3Util;
import com.briverix.readingtea.util.ReplyCallback;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * A student's homework screen (extra disposeid) where he records his answer (RecordMP3Util): the
 * new recording shows in mine, marked not handed in, until submit hands it in; then the screen
 * closes.
 */
public abstract class RecordHandInActivity extends AppCompatActivity implements Mp3RecordCallback {
    protected String disposeid;
    protected TextView mine;
    protected View submitBtn;
    protected String mp3Path;// 本地录音
    private String fileLength;// 录音秒数
    private RecordMP3Util recordUtil;

    /** What the student's recording is called on the screen. */
    protected abstract String mineLabel();

    /** Opens the recording dialog, from the tapped view. */
    protected void record(View v) {
        if (recordUtil == null) {
            recordUtil = new RecordMP3Util(this, v, this);
        }
        recordUtil.showRecorDialog();
    }

    @Override
    public void recordCallback(String mp3Path, String fileTimeLen) {
        this.mp3Path = mp3Path;
        fileLength = PlayMp3Utils.seconds(fileTimeLen);
        mine.setVisibility(View.VISIBLE);
        mine.setText(mineLabel() + "  " + CommonUtil.secondToMinute(fileLength) + " (未提交)");
        submitBtn.setVisibility(View.VISIBLE);
    }

    /** Hands the recording in to the action (e.g. "/WorkAction.a?doSubmit") with its length. */
    protected void submit(String action, String parseText, String errorText) {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + action);
        params.addBodyParameter("disposeid", disposeid);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        params.addBodyParameter("fileLength", fileLength);
        params.addBodyParameter("file", new File(mp3Path));
        submitBtn.setEnabled(false);
        x.http().post(params, new ReplyCallback(this, parseText, errorText) {
            @Override
            protected void done(JSONObject reply) {
                new File(mp3Path).delete();
                handedIn();
                Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFinished() {
                submitBtn.setEnabled(true);
            }
        });
    }

    /** Called once the recording is handed in, before the screen closes. */
    protected void handedIn() {
    }
}
