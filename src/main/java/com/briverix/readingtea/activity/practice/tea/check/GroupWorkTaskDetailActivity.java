/*
 * Extends the single-submission screen for a group's task submission: after the parent's setup it
 * titles the toolbar with the group name and posts the submitId to fetch the group's details. It
 * keeps the returned groupId so that the members link can open EvaluateGroupMemberActivity for
 * this group and this submission.
 */
package com.briverix.readingtea.activity.practice.tea.check;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupTaskDetailBean;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupTaskDetailJBeans;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.JsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * A group's submission to a task (extras "submitId", "groupName"): what OnePersonWorkActivity
 * shows of a submission, with its menu and reviews, plus the group's members and the link that
 * scores each member (EvaluateGroupMemberActivity).
 */
@ContentView(R.layout.activity_group_work_task_detail)
public class GroupWorkTaskDetailActivity extends OnePersonWorkActivity {
    /**
     * Null until the detail reply arrives with a group id; the members link checks it.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so the parent's setup is complete before this screen's own views are
        // touched.
        super.onCreate(savedInstanceState);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getStringExtra("groupName"));
        findViewById(R.id.group_work_evaluate_members_txt).setOnClickListener(v -> {
            // A tap before the reply, or after a failed or empty one, does nothing instead of
            // opening the scoring screen without a group.
            if (!TextUtils.isEmpty(groupId)) {
                startActivity(new Intent(this, EvaluateGroupMemberActivity.class)
                        .putExtra("groupId", groupId).putExtra("submitId", getIntent().getStringExtra("submitId")));
            }
        });
        RequestParams params = new RequestParams(APIUtils.getPracticeStuWorkDetailTea(getApplicationContext()));
        params.addBodyParameter("submitId", getIntent().getStringExtra("submitId"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GroupTaskDetailBean bean = JsonUtils.jsonToJavaBean(result, GroupTaskDetailJBeans.class).getData();
                if (bean != null) {
                    // Member names are joined with commas, so [A, B] gives A,B; a null list clears
                    // the line.
                    groupId = bean.getGroupId();
                    ((TextView) findViewById(R.id.group_work_task_persons_txt)).setText(
                            bean.getGroupStuNames() == null ? "" : TextUtils.join(",", bean.getGroupStuNames()));
                }
            }

            // Errors are ignored, so groupId stays null, the members link stays inert and the
            // member line keeps its layout text.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
