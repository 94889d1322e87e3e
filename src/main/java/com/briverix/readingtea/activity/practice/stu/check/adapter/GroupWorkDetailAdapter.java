package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;

import com.briverix.readingtea.activity.practice.stu.check.bean.GroupWorkFinishDetailListBean;
import com.briverix.readingtea.activity.practice.tea.check.adapter.GroupWorkTaskAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupsBean;

import java.util.List;

/**
 * The groups' submissions of a group homework, shown as the teacher's list of a task's groups.
 */
public class GroupWorkDetailAdapter extends GroupWorkTaskAdapter {

    @SuppressWarnings("unchecked")
    public GroupWorkDetailAdapter(List<GroupWorkFinishDetailListBean> beans, Context context) {
        super((List<GroupsBean>) (List<? extends GroupsBean>) beans, context);
    }
}
