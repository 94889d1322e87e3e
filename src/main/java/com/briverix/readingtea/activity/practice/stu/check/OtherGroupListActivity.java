/*
 * Lists the homework of other groups for one assignment and opens a group's submission when it may
 * be viewed. workId, groupId and submitId come from the intent and are posted by getData on every
 * onResume. A "200" reply refills one shared list in place; the adapter is made on the first
 * success and only notified afterwards. A tap checks whether the group has submitted and whether
 * the work was reported before starting the detail screen.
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
import com.briverix.readingtea.activity.practice.stu.check.adapter.OtherGroupWorkListAdapter;
import com.briverix.readingtea.activity.practice.stu.check.bean.OtherGroupWorkBean;
import com.briverix.readingtea.activity.practice.stu.check.bean.OtherGroupWorkJBeans;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OtherGroupListActivity extends AppCompatActivity implements OnItemClickListener {
    private String workId, groupId, submitId;
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled rather than
     * replaced; a new list would leave the adapter showing old rows.
     */
    private List<OtherGroupWorkBean> groupWorkBeans;
    private OtherGroupWorkListAdapter listAdapter;
    private RecyclerView otherGroupRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_group_list);

        workId = getIntent().getStringExtra("workId");
        groupId = getIntent().getStringExtra("groupId");
        submitId = getIntent().getStringExtra("submitId");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the list is current after returning from a group's detail
        // screen.
        getData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        otherGroupRecycler = findViewById(R.id.other_group_recycler);
    }

    private void getData() {
        String practiceOtherGroupWorkListUrl = APIUtils.getPracticeOtherGroupListStu(getApplicationContext());
        RequestParams params = new RequestParams(practiceOtherGroupWorkListUrl);
        // The request filters by workId and by the own group, given by groupId or by the own
        // group's submitId, all taken from the starting intent.
        params.addBodyParameter("groupId", groupId);
        params.addBodyParameter("workId", workId);
        params.addBodyParameter("submitId", submitId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("其他分组作业列表------" + result);
                OtherGroupWorkJBeans jBeans = JsonUtils.jsonToJavaBean(result, OtherGroupWorkJBeans.class);
                if (TextUtils.equals("200", jBeans.code)) {
                    if (groupWorkBeans == null)
                        groupWorkBeans = new ArrayList<>();
                    // Clearing first stops repeated onResume loads from appending duplicate rows.
                    groupWorkBeans.clear();
                    groupWorkBeans.addAll(jBeans.getData());
                    // The adapter is made once; later loads only signal that the shared list
                    // changed.
                    if (listAdapter == null) {
                        listAdapter = new OtherGroupWorkListAdapter(groupWorkBeans, OtherGroupListActivity.this);
                        listAdapter.setItemClickListener(OtherGroupListActivity.this);
                        otherGroupRecycler.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlerterUtils.showAlerter(OtherGroupListActivity.this, jBeans.msg, "", R.color.red);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(OtherGroupListActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Only taps on a row's layout_item view open anything.
        if (view.getId() == R.id.layout_item) {
            OtherGroupWorkBean workBean = groupWorkBeans.get(position);
            // An empty or null submit time means the group has not submitted, so nothing opens.
            if (TextUtils.isEmpty(workBean.getSubmitTime())) {
                AlerterUtils.showAlerter(this, "此小组未完成作业", "", R.color.red);
            } else {
                // An isInformed value of "1" marks reported work; for example a row with a submit
                // time and isInformed "1" shows the alert, while isInformed "0" opens the detail.
                if (TextUtils.equals("1", workBean.getIsInformed())) {
                    AlerterUtils.showAlerter(this, "此作业被举报", "", R.color.red);
                } else {
                    Intent intent = new Intent(this, StuGroupWorkOtherDetailActivity.class);
                    // Passes that group's own taskId and submitId, not the ones this screen was
                    // started with.
                    intent.putExtra("taskId", workBean.getTaskId());
                    intent.putExtra("submitId", workBean.getSubmitId());
                    startActivity(intent);
                }
            }
        }
    }
}
