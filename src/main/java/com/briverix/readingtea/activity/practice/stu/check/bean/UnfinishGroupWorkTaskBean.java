package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.activity.practice.tea.check.bean.GroupTaskBean;

import java.util.List;

/**
 * A task of a group homework as the student's group does it: the task's blackboard, the group's
 * submission of it and the group's members.
 */
public class UnfinishGroupWorkTaskBean extends GroupTaskBean {
    private String submitId;
    private List<String> groupStuNames;

    public String getSubmitId() {
        return submitId;
    }

    public List<String> getGroupStuNames() {
        return groupStuNames;
    }
}
