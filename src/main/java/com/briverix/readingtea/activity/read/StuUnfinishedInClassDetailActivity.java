/*
 * Shows one reading homework for the student and lets him record and hand it in. Most of the
 * recording machinery comes from RecordHandInActivity: the fields mine, submitBtn, disposeid and
 * mp3Path and the methods record and submit are inherited, and onCreate assigns the views it
 * needs. onCreate binds the views, takes disposeid from the intent and calls load, which fetches
 * myWorkDetail by GET and passes its content object to show. show decides from the url in the
 * reply whether the work has been handed in, and sets what is visible from that.
 */
package com.briverix.readingtea.activity.read;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.readingtea.PlayerManage;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.RecordHandInActivity;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.PlayMp3Utils;
import com.briverix.readingtea.util.ReplyCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 朗读作业详情 (学生): one reading homework of the student (extras workid, disposeid): the title,
 * the teacher's note and model recordings (tap to listen). Until the student has handed in, he
 * records his reading (RecordMP3Util) and submits it; afterwards his recording, its likes and the
 * teacher's voice reply are shown and can be listened to.
 */
public class StuUnfinishedInClassDetailActivity extends RecordHandInActivity implements View.OnClickListener {
    private TextView title, teacher, work, up, reply;
    private LinearLayout records;
    private View recordBtn;
    /**
     * Start as empty strings, so the play handlers never join null to the file base URL before the
     * reply has arrived.
     */
    private String url = "", replyUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_read_detail);
        // Must be set before load(), whose query carries disposeid.
        disposeid = getIntent().getStringExtra("disposeid");
        title = (TextView) findViewById(R.id.stu_detail_title);
        teacher = (TextView) findViewById(R.id.stu_detail_teacher);
        work = (TextView) findViewById(R.id.stu_detail_work);
        records = (LinearLayout) findViewById(R.id.stu_detail_records);
        // mine and submitBtn are inherited fields; they are assigned here, before the loop below
        // attaches click listeners to them.
        mine = (TextView) findViewById(R.id.stu_detail_mine);
        up = (TextView) findViewById(R.id.stu_detail_up);
        reply = (TextView) findViewById(R.id.stu_detail_reply);
        recordBtn = findViewById(R.id.stu_detail_record);
        submitBtn = findViewById(R.id.stu_detail_submit);
        for (View v : new View[]{findViewById(R.id.stu_detail_back), mine, reply, recordBtn, submitBtn}) {
            v.setOnClickListener(this);
        }
        load();
    }

    private void load() {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/WorkAction.a?myWorkDetail");
        params.addQueryStringParameter("disposeid", disposeid);
        params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().get(params, new ReplyCallback(this, "加载失败") {
            @Override
            protected void done(JSONObject json) throws Exception {
                show(json.getJSONObject("content"));
            }
        });
    }

    private void show(JSONObject content) throws Exception {
        title.setText(content.getString("worktitle"));
        teacher.setText(content.getString("teacherName") + "  " + content.getString("deploytime"));
        work.setText(content.getString("work"));
        // One tappable row per model recording, labelled with its name and its length in minutes
        // from fileLength.
        JSONArray models = content.getJSONArray("records");
        for (int i = 0; i < models.length(); i++) {
            final JSONObject model = models.getJSONObject(i);
            TextView row = (TextView) View.inflate(this, R.layout.stu_read_record_item, null);
            row.setText(model.getString("name") + "  " + CommonUtil.secondToMinute(model.getString("fileLength")));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model's url is read only on tap with optString, which gives an empty
                    // string rather than an exception when the key is missing.
                    PlayMp3Utils.playNow(CommonUrl.getStudyFileUrl(getApplicationContext()) + model.optString("url"));
                }
            });
            records.addView(row);
        }
        url = content.getString("url");
        replyUrl = content.getString("fileReplyUrl");
        // The student's own recording url decides the state: an empty url means not handed in, so
        // his recording and likes are hidden and the record button is shown; any other value
        // reverses both.
        boolean done = !"".equals(url);
        mine.setVisibility(done ? View.VISIBLE : View.GONE);
        mine.setText("我的朗读  " + CommonUtil.secondToMinute(content.getString("fileLength")));
        up.setVisibility(done ? View.VISIBLE : View.GONE);
        up.setText(content.getString("up") + " 个赞");
        // The teacher's reply is shown whenever it has a url, independent of whether the student's
        // work counts as handed in.
        reply.setVisibility("".equals(replyUrl) ? View.GONE : View.VISIBLE);
        reply.setText("老师的回复  " + CommonUtil.secondToMinute(content.getString("fileReplyLength")));
        recordBtn.setVisibility(done ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String mineLabel() {
        return "我的朗读";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stu_detail_back:
                finish();
                break;
            case R.id.stu_detail_mine:
                // A fresh local recording in mp3Path is played in preference to the copy on the
                // server.
                PlayMp3Utils.playNow(mp3Path != null ? mp3Path : CommonUrl.getStudyFileUrl(getApplicationContext()) + url);
                break;
            case R.id.stu_detail_reply:
                PlayMp3Utils.playNow(CommonUrl.getStudyFileUrl(getApplicationContext()) + replyUrl);
                break;
            case R.id.stu_detail_record:
                record(v);
                break;
            case R.id.stu_detail_submit:
                // Hands the recording in through the superclass, using the RecordingAction
                // doSubmit path and the same failure text for both messages.
                submit("/RecordingAction.a?doSubmit", "提交失败", "提交失败");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared PlayerManage player if it is still playing before the activity goes
        // away.
        PlayerManage player = PlayerManage.getInstance(null);
        if (player.isPlaying()) {
            player.stop();
        }
        super.onDestroy();
    }
}
