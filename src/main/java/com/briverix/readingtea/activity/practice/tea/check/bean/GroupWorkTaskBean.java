package com.briverix.readingtea.activity.practice.tea.check.bean;

/**
 * A task of a group homework: how many of its groups have submitted.
 */
public class GroupWorkTaskBean {
    private String taskId;
    private String taskName;
    private String taskFinishCount;
    private String taskCount;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskFinishCount() {
        return taskFinishCount;
    }

    public String getTaskCount() {
        return taskCount;
    }
}
