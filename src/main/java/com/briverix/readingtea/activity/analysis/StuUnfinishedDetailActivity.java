/*
 * Shows one analysis homework and lets the student record and hand in an explanation, relying on
 * RecordHandInActivity for recording and upload. onCreate binds the views, including the base
 * class's mine and submitBtn. It also sets the shared disposeid used by the upload. onResume
 * reloads the detail each time the screen returns, so the submission count, redo line and button
 * label stay current after a hand-in or a visit to the redo list. One click handler routes every
 * button by its id.
 */
package com.briverix.readingtea.activity.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.RecordHandInActivity;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.PlayMp3Utils;
import com.briverix.readingtea.util.ReplyCallback;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 解题分析作业详情 (学生): one analysis homework of the student (extras workid, disposeid): the
 * title, the teacher and the problem. The student records how he solves it (RecordMP3Util) and
 * hands it in; once handed in, his recordings and the teacher's replies open in the redo list, and
 * a new recording hands in a redo.
 */
public class StuUnfinishedDetailActivity extends RecordHandInActivity implements View.OnClickListener {
    private TextView title, teacher, work, redo;
    private Button recordBtn;
    /**
     * Last loaded from the server; 0 means nothing handed in yet, which drives the redo line, the
     * record button label and handedIn.
     */
    private int records;// 已提交次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_analysis_detail);
        // The base class's submit reads this field, so it must be set before any recording can be
        // handed in.
        disposeid = getIntent().getStringExtra("disposeid");
        title = (TextView) findViewById(R.id.analysis_detail_title);
        teacher = (TextView) findViewById(R.id.analysis_detail_teacher);
        work = (TextView) findViewById(R.id.analysis_detail_work);
        mine = (TextView) findViewById(R.id.analysis_detail_mine);
        redo = (TextView) findViewById(R.id.analysis_detail_redo);
        recordBtn = (Button) findViewById(R.id.analysis_detail_record);
        submitBtn = findViewById(R.id.analysis_detail_submit);
        // mine and submitBtn are the base class's views; its recordCallback makes them visible
        // once a recording exists.
        for (View v : new View[]{findViewById(R.id.analysis_detail_back), mine, redo, recordBtn, submitBtn}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first show, so the detail loads without a call in onCreate.
        load();
    }

    private void load() {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/AnalysisMathAction.a?myWorkDetail");
        params.addQueryStringParameter("disposeid", disposeid);
        params.addQueryStringParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().get(params, new ReplyCallback(this, "请求失败") {
            @Override
            protected void done(JSONObject reply) throws Exception {
                JSONObject content = reply.getJSONObject("content");
                title.setText(content.getString("worktitle"));
                teacher.setText(content.getString("teacherName") + "  " + content.getString("deploytime"));
                work.setText(content.getString("work"));
                records = content.getInt("records");
                int unread = content.getInt("replyUnreadNum");
                redo.setVisibility(records > 0 ? View.VISIBLE : View.GONE);
                // E.g. records 2 and unread 1 gives 我的提交与老师回复 (2次)  未读回复 1; with unread 0 the tail
                // is left off.
                redo.setText("我的提交与老师回复 (" + records + "次)" + (unread > 0 ? "  未读回复 " + unread : ""));
                recordBtn.setText(records > 0 ? "重做" : "录音");
            }
        });
    }

    @Override
    protected String mineLabel() {
        return "我的讲解";
    }

    private void submit() {
        // Passes the analysis action and the two error texts to the base upload, which closes the
        // screen on success.
        submit("/AnalysisMathAction.a?doSubmit", "json解析异常", "请求失败");
    }

    /** 新作业数: the first hand-in of a homework leaves one new homework fewer. */
    @Override
    protected void handedIn() {
        int mathNum = CommonUtil.getSharedPreferences(getApplicationContext())
                .getInt(getResources().getString(R.string.shared_key_analysisMathNum), 0);
        // records holds the value from the last load, so only a first hand-in counts; the mathNum
        // > 0 check keeps the stored count from going below zero.
        if (records == 0 && mathNum > 0) {
            CommonUtil.getSharedPreferences(getApplicationContext()).edit()
                    .putInt(getResources().getString(R.string.shared_key_analysisMathNum), mathNum - 1).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analysis_detail_back:
                finish();
                break;
            case R.id.analysis_detail_mine:
                // Plays the local file just recorded, not a handed-in one.
                PlayMp3Utils.getInstance().init(this, v).playMP3(mp3Path);
                break;
            case R.id.analysis_detail_redo:
                Intent intent = new Intent(this, StuRedoWorkListActivity.class);
                // The redo list gets the disposeid as id, together with the logged-in user's name
                // and person id.
                intent.putExtra("id", disposeid);
                intent.putExtra("name", CommonUtil.getUserName(getApplicationContext()));
                intent.putExtra("personId", CommonUtil.getPersonId(getApplicationContext()));
                startActivity(intent);
                break;
            case R.id.analysis_detail_record:
                record(v);
                break;
            case R.id.analysis_detail_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any playback started from this screen before it is destroyed.
        PlayMp3Utils.getInstance().stop();
        super.onDestroy();
    }
}
