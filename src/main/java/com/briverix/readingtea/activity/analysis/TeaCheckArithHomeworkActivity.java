/*
 * Lists a teacher's analysis homework and lets the teacher inspect each homework's students, play
 * a student's latest recording and upload a voice reply. Three requests carry the data: loadWorks
 * fills works for the list, showStudents fetches one homework's students into a dialog, and
 * recordCallback posts the recorded reply. Students are passed around as the JSONObjects from the
 * server's reply. replyTo carries the chosen student from the reply menu to the later
 * recordCallback. The list reloads on every resume and after each successful reply, so the counts
 * stay current.
 */
package com.briverix.readingtea.activity.analysis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.search.SearchActivity;
import com.briverix.readingtea.adapter.RowAdapter;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.Mp3RecordCallback;
import com.briverix.readingtea.util.PlayMp3Utils;
import com.briverix.readingtea.util.ReplyCallback;
import com.briverix.readingtea.util.RecordMP3Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我布置的作业 (解题分析): the analysis homework this teacher set, with how many students handed
 * in and how many recordings wait for a reply. A homework opens its students; a student who
 * handed in can be listened to (his latest recording) and answered by a voice reply. Started
 * with the extras workid and title (by the search), it shows that homework's students at once.
 */
public class TeaCheckArithHomeworkActivity extends AppCompatActivity implements Mp3RecordCallback {
    private ListView listView;
    /**
     * Backing list for adapter; loadWorks clears and refills it in place, so the adapter keeps the
     * same reference.
     */
    private final List<JSONObject> works = new ArrayList<JSONObject>();
    private RecordMP3Util recordUtil;
    /**
     * Set when 语音回复 is picked and read when the recorder reports back; the next pick overwrites
     * it.
     */
    private JSONObject replyTo;// 正在回复的学生

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_check_analysis);
        findViewById(R.id.analysis_check_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.analysis_check_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)
                .putExtra("seacherType", "4000")));
        listView = (ListView) findViewById(R.id.analysis_check_list);
        // adapter is a field initialized when the activity object is created, before onCreate, so
        // it is ready here even though it is declared further down.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showStudents(works.get(position));
            }
        });
        String workid = getIntent().getStringExtra("workid");
        if (workid != null) { // a homework the search found: its students at once
            // The extras are wrapped in a JSONObject with the same workid and title keys as a list
            // row, so showStudents reads them the same way.
            Map<String, String> work = new HashMap<String, String>();
            work.put("workid", workid);
            work.put("title", getIntent().getStringExtra("title"));
            showStudents(new JSONObject(work));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first start, so the list loads without a call in onCreate.
        loadWorks();
    }

    private final RowAdapter<JSONObject> adapter = new RowAdapter<JSONObject>(this, works, R.layout.stu_knzy_list2_item) {
        @Override
        protected void bind(View convertView, JSONObject work) {
            ((TextView) convertView.findViewById(R.id.nj_text)).setText(work.optString("title") + "\n" + work.optString("deploytime"));
            ((TextView) convertView.findViewById(R.id.stu_up_tv)).setText("已交 " + work.optString("finishedCount") + "/" + work.optString("totalCount"));
            TextView unreplied = (TextView) convertView.findViewById(R.id.stu_reply_unread_num_txt);
            // Hidden when nothing waits; optInt gives 0 for a missing field.
            unreplied.setVisibility(work.optInt("unreplied") > 0 ? View.VISIBLE : View.GONE);
            unreplied.setText("待回复 " + work.optInt("unreplied"));
        }
    };

    private void loadWorks() {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/AnalysisMathAction.a?teacherWorkList");
        params.addQueryStringParameter("teacherId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new ReplyCallback(this, "请求失败") {
            @Override
            protected void done(JSONObject reply) {
                JSONArray content = reply.optJSONArray("content");
                // Cleared before refilling, so repeated loads replace the rows instead of
                // appending duplicates.
                works.clear();
                for (int i = 0; i < content.length(); i++) {
                    works.add(content.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showStudents(final JSONObject work) {
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/AnalysisMathAction.a?workStudents");
        params.addQueryStringParameter("workid", work.optString("workid"));
        x.http().post(params, new ReplyCallback(this, "请求失败") {
            @Override
            protected void done(JSONObject reply) {
                final JSONArray students = reply.optJSONArray("content");
                // One dialog row per student in the server's order, so which in the click handler
                // indexes students directly.
                String[] items = new String[students.length()];
                for (int i = 0; i < items.length; i++) {
                    JSONObject s = students.optJSONObject(i);
                    // E.g. records 2 with unreplied true gives the name, then 已交2次  待回复; records 0
                    // gives the name, then 未交.
                    items[i] = s.optString("name") + "  " + (s.optInt("records") == 0 ? "未交"
                            : "已交" + s.optInt("records") + "次" + (s.optBoolean("unreplied") ? "  待回复" : ""));
                }
                new AlertDialog.Builder(TeaCheckArithHomeworkActivity.this).setTitle(work.optString("title"))
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showStudent(students.optJSONObject(which));
                            }
                        }).show();
            }
        });
    }

    private void showStudent(final JSONObject student) {
        // A student who handed in nothing gets only a toast, no menu.
        if (student.optInt("records") == 0) {
            Toast.makeText(getApplicationContext(), "该学生还未提交", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this).setTitle(student.optString("name"))
                .setItems(new String[]{"听最新录音", "语音回复"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The file url is the study file base followed by the student's
                            // lastRecordUrl.
                            PlayMp3Utils.getInstance().init(TeaCheckArithHomeworkActivity.this, listView)
                                    .playMP3(CommonUrl.getStudyFileUrl(getApplicationContext()) + student.optString("lastRecordUrl"));
                        } else {
                            // The recorder reports back later through recordCallback, so the
                            // student is kept in replyTo until then.
                            replyTo = student;
                            if (recordUtil == null) {
                                // Created once and reused for later replies.
                                recordUtil = new RecordMP3Util(TeaCheckArithHomeworkActivity.this, listView, TeaCheckArithHomeworkActivity.this);
                            }
                            recordUtil.showRecorDialog();
                        }
                    }
                }).show();
    }

    /** The reply is recorded: it goes to the student's latest recording. */
    @Override
    public void recordCallback(final String mp3Path, String fileTimeLen) {
        // Copied to a final local, so the done callback refers to this upload's student even if
        // replyTo changes in the meantime.
        final JSONObject student = replyTo;
        RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/AnalysisMathAction.a?teaReply");
        // The reply targets the student's latest recording by lastRecordId; fileLength is the
        // recording length converted by PlayMp3Utils.seconds.
        params.addBodyParameter("id", student.optString("lastRecordId"));
        params.addBodyParameter("fileLength", PlayMp3Utils.seconds(fileTimeLen));
        params.addBodyParameter("file", new File(mp3Path));
        x.http().post(params, new ReplyCallback(this, "请求失败") {
            @Override
            protected void done(JSONObject reply) {
                // The local recording is deleted only after the server accepted the reply.
                new File(mp3Path).delete();
                // 学生重做数: one recording fewer waits for the teacher
                int redoNum = CommonUtil.getAnalysisRedoNum(getApplicationContext());
                // Decremented only when this student was waiting for a reply, and never below
                // zero, e.g. a stored 3 becomes 2.
                if (student.optBoolean("unreplied") && redoNum > 0) {
                    CommonUtil.getSharedPreferences(getApplicationContext()).edit()
                            .putInt(getResources().getString(R.string.shared_key_analysisRedoNum), redoNum - 1).commit();
                }
                Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
                // Reloads the homework list so the 待回复 counts reflect the reply; the student
                // dialog is not reopened.
                loadWorks();
            }
        });
    }
}
