/*
 * Lists classmates' submissions for one assignment, fetched from the server each time the screen
 * resumes, and opens a submission's detail when its row is tapped. The assignment id comes from
 * the launching intent and is sent with the person id in a POST. The parsed list feeds a
 * RecyclerView adapter that reports taps back to onItemClick. The classmateWorkBeans field holds
 * the list the adapter was built with, so onItemClick looks up rows in that same list.
 */
package com.briverix.readingtea.activity.practice.stu.check;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.adapter.ClassmateListAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.ClassmateWorkBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.ClassmateWorkListJBeans;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 同学作业列表
 */
public class ClassmateWorkListActivity extends AppCompatActivity implements OnItemClickListener {
    /**
     * Taken from the "workId" intent extra; it is null if the caller did not set it, and it is
     * sent as is.
     */
    private String workId;//作业ID
    /**
     * Set from the first successful response and refilled in place afterwards, so the position
     * lookup in onItemClick indexes the list given to the adapter.
     */
    private List<ClassmateWorkBean> classmateWorkBeans;//同学作业列表集合
    private ClassmateListAdapter classmateListAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmate_work_list);

        // Read before the first onResume, so getData already has the id it sends.
        workId = getIntent().getStringExtra("workId");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list whenever the screen comes back
        // to the front, for example after a detail screen closes.
        getData();
    }

    private void initView() {
        //初始化ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        //设置返回键点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化控件
        recyclerView = findViewById(R.id.recyclerView);

    }

    /**
     * 请求服务器获取数据
     */
    private void getData() {
        String practiceCheckClassmateWorkListStu = APIUtils.getPracticeCheckClassmateWorkListStu(getApplicationContext());
        RequestParams requestParams = new RequestParams(practiceCheckClassmateWorkListStu);
        // The request carries the requester's personId and scopes the list by workId.
        requestParams.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        requestParams.addBodyParameter("workId", workId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("同学作业列表------" + result);
                ClassmateWorkListJBeans classmateWorkListJBeans = JsonUtils.jsonToJavaBean(result, ClassmateWorkListJBeans.class);
                String code = classmateWorkListJBeans.code;
                // The code is a string, and TextUtils.equals returns false for null without
                // throwing.
                if (TextUtils.equals("200", code)) {
                    // The first success builds the adapter around the response list, and
                    // registering this activity as click listener routes row taps to onItemClick.
                    if (classmateListAdapter == null) {
                        classmateWorkBeans = classmateWorkListJBeans.getData();
                        classmateListAdapter = new ClassmateListAdapter(classmateWorkBeans, getApplicationContext());
                        classmateListAdapter.setClickListener(ClassmateWorkListActivity.this);
                        recyclerView.setAdapter(classmateListAdapter);
                    } else {
                        // Later successes clear and refill the list object that was passed to the
                        // adapter instead of reassigning the field, then ask the adapter to redraw
                        // every row.
                        classmateWorkBeans.clear();
                        classmateWorkBeans.addAll(classmateWorkListJBeans.getData());
                        classmateListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A reply with any other code shows the server's msg as a red alert and leaves
                    // the current rows unchanged.
                    AlerterUtils.showAlerter(ClassmateWorkListActivity.this, classmateWorkListJBeans.msg, "", R.color.red);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows a generic red alert, and the rows already shown stay.
                AlerterUtils.showAlerter(ClassmateWorkListActivity.this, "服务器异常", "", R.color.red);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void onItemClick(View view, int position, long rowId) {
        //点击同学作业，跳转到同学作业详情页面
        ClassmateWorkBean classmateWorkBean = classmateWorkBeans.get(position);

        //判断作业是否完成
        if (TextUtils.isEmpty(classmateWorkBean.getSubmitTime())) {
            // An empty or null submit time means the classmate has not submitted yet, so there is
            // nothing to open.
            AlerterUtils.showAlerter(this, "作业未完成", "", R.color.red);
            return;
        }

        //判断作业是否被举报
        if (TextUtils.equals("1", classmateWorkBean.getIsInformed())) {
            // An isInformed value of "1" marks a reported submission, which cannot be viewed; any
            // other value, including null, goes to the detail branch.
            AlerterUtils.showAlerter(this, "作业被举报,不能查看", "", R.color.red);
        } else {
            // The detail screen receives the submission id, and the student's name under the
            // "workname" key.
            Intent intent = new Intent(this, OnePersonWorkDetailActivity.class);
            intent.putExtra("submitId", classmateWorkBean.getSubmitId());
            intent.putExtra("workname", classmateWorkBean.getStuName());
            startActivity(intent);
        }


    }
}
