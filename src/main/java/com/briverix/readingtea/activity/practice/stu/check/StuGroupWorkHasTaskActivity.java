/*
 * Shows one group homework and its task list, fetched again on every onResume so task states are
 * current after returning from another screen. The reply goes through setData, which fills the
 * header fields and rebuilds tasks and taskAdapter side by side, so a list position is also an
 * index into tasks. openTask chooses a screen by whether the task has a submit time. Only the
 * do-task screen is started for a result, and its code 102 closes this screen too.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.bean.StuGroupWorkBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.StuGroupWorkJBeans;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生小组作业(未完成): a group homework of the student's group, its blackboard and the tasks the
 * group was given. A task not yet submitted opens the screen to do it (which answers 102 once
 * submitted, and this screen closes, back to the list of unfinished work); a submitted one opens
 * the group's submission.
 */
public class StuGroupWorkHasTaskActivity extends AppCompatActivity {
    /**
     * Request code of the do-task screen; onActivityResult acts only on this code together with
     * result 102.
     */
    private static final int DO_TASK = 101;

    /**
     * Both come from the starting intent and are sent with every fetch.
     */
    private String workId;
    private String submitId;
    private final List<StuGroupWorkBean.Task> tasks = new ArrayList<>();
    private ArrayAdapter<String> taskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_group_work_has_task);
        workId = getIntent().getStringExtra("workId");
        submitId = getIntent().getStringExtra("submitId");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        taskAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView taskList = findViewById(R.id.group_work_task_list);
        taskList.setAdapter(taskAdapter);
        // position indexes tasks, which setData fills in the same order as the adapter's labels.
        taskList.setOnItemClickListener((parent, view, position, id) -> openTask(tasks.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate runs both on first show and after each return.
        getWorkData();
    }

    private void openTask(StuGroupWorkBean.Task task) {
        // An empty submit time means the task is not yet submitted. The do-task screen gets
        // workId, the task id and the task's submitId, while a submitted task opens the finished
        // detail with workId and submitId only.
        if (TextUtils.isEmpty(task.getSubmitTime())) {
            Intent intent = new Intent(this, StuGroupWorkNoTaskActivity.class);
            intent.putExtra("workId", workId);
            intent.putExtra("taskId", task.getTaskId());
            intent.putExtra("submitId", task.getSubmitId());
            startActivityForResult(intent, DO_TASK);
        } else {
            Intent intent = new Intent(this, StuGroupWorkTaskFinishDetailActivity.class);
            intent.putExtra("workId", workId);
            intent.putExtra("submitId", task.getSubmitId());
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out without submitting, leaves this screen open, and
        // the next onResume fetches again.
        if (requestCode == DO_TASK && resultCode == 102) {
            finish();
        }
    }

    /**
     * An empty end time shows blank instead of being formatted; a null member list shows blank,
     * otherwise the names are joined by commas.
     */
    private void setData(StuGroupWorkBean work) {
        ((TextView) findViewById(R.id.work_detail_work_name_txt)).setText(work.getWorkName());
        ((TextView) findViewById(R.id.desc_content_tea_edit)).setText(work.getWorkDescrip());
        ((TextView) findViewById(R.id.work_detail_end_time_txt)).setText(TextUtils.isEmpty(work.getEndTime()) ? ""
                : CommonUtil.strToFormatDate(work.getEndTime(), null));
        ((TextView) findViewById(R.id.work_detail_teaname_txt)).setText(work.getTeacherName());
        ((TextView) findViewById(R.id.work_detail_group_name_txt)).setText(work.getGroupName());
        ((TextView) findViewById(R.id.work_detail_group_members_txt)).setText(work.getGroupStuNames() == null ? ""
                : TextUtils.join(",", work.getGroupStuNames()));
        // Both lists are cleared before refilling so a new fetch replaces rows instead of
        // repeating them; a null task list leaves them empty.
        tasks.clear();
        taskAdapter.clear();
        if (work.getTaskList() != null) {
            tasks.addAll(work.getTaskList());
        }
        for (StuGroupWorkBean.Task task : tasks) {
            // Label example: a task 朗读 with no submit time shows as "朗读    未完成".
            taskAdapter.add(task.getTaskName() + "    " + (TextUtils.isEmpty(task.getSubmitTime()) ? "未完成" : "已完成"));
        }
    }

    private void getWorkData() {
        RequestParams params = new RequestParams(APIUtils.getPracticeGroupWorkStu(getApplicationContext()));
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("submitId", submitId);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                StuGroupWorkJBeans bean = JsonUtils.jsonToJavaBean(result, StuGroupWorkJBeans.class);
                // Success is code "200" here; any other code shows the reply's msg and leaves the
                // screen as it was.
                if (TextUtils.equals("200", bean.code)) {
                    setData(bean.getData());
                } else {
                    AlerterUtils.showAlerter(StuGroupWorkHasTaskActivity.this, bean.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(StuGroupWorkHasTaskActivity.this, "服务器错误", "", R.color.red);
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
