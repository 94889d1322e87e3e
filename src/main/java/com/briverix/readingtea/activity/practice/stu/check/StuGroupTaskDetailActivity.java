/*
 * Loads the detail of one group task. It reads the "workId" and "taskId" intent extras, sets up
 * back navigation and posts both ids to the group-task detail endpoint. The reply is only printed
 * to the console, and a failed request shows a short toast.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.util.APIUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 分组任务详情
 */
public class StuGroupTaskDetailActivity extends AppCompatActivity {


    private String workId;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_group_task_detail);
        workId = getIntent().getStringExtra("workId");
        taskId = getIntent().getStringExtra("taskId");
        initView();
        // Called after initView, though the reply does not yet update any view.
        getWorkData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //学生分组任务作业详情
    private void getWorkData() {
        String url = APIUtils.getPracticeGroupWorkTaskDetailStu(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("taskId", taskId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response body is only logged; nothing is parsed or displayed.
                System.out.println("学生分组任务作业详情------" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // onError reports any failure with the same short "load failed" toast.
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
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
