/*
 * Holds one group-homework task as read from a reply: its blackboard content, deadline, teacher
 * and the groups' submissions, exposed through getters only. UnfinishGroupWorkTaskBean extends it
 * with the group's submit id and member names.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

/**
 * A task of a group homework as its "blackboard" shows it, with the submissions of its groups.
 */
public class GroupTaskBean {
    private String taskName;
    private String taskDescrip;
    private String taskAudio;
    /**
     * Submission forms as text codes, in the same style as WorkBoardBean's workSubmitForm.
     */
    private List<String> taskSubmitForm;
    private List<String> taskImages;
    private String taskVideo;
    private String endTime;
    private String teacherName;
    /**
     * One GroupsBean per group that submitted this task.
     */
    private List<GroupsBean> taskSubmitList;

    public String getTaskName() {
        return taskName;
    }

    public String getTaskDescrip() {
        return taskDescrip;
    }

    public String getTaskAudio() {
        return taskAudio;
    }

    public List<String> getTaskSubmitForm() {
        return taskSubmitForm;
    }

    public List<String> getTaskImages() {
        return taskImages;
    }

    public String getTaskVideo() {
        return taskVideo;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public List<GroupsBean> getTaskSubmitList() {
        return taskSubmitList;
    }
}
