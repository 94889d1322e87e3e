package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

/**
 * A group homework with its tasks.
 */
public class GroupWorkBean extends WorkBoardBean {
    private List<GroupWorkTaskBean> taskList;

    public List<GroupWorkTaskBean> getTaskList() {
        return taskList;
    }
}
