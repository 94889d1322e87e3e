package com.briverix.readingtea.activity.practice.stu.check.bean;

/**
 * A practice homework in the student's list: the student's (or the group's) submission of it,
 * who it is for (workSubject 9603001 classes, 9603002 groups, 9603003 chosen students), name,
 * when set and due, and its teacher.
 */
public class UnfinishWorkBean {
    private String workId;
    private String submitId;
    private String workName;
    private int workSubject;
    private String createTime;
    private String endTime;
    private String teacherName;

    public String getWorkId() {
        return workId;
    }

    public String getSubmitId() {
        return submitId;
    }

    public String getWorkName() {
        return workName;
    }

    public int getWorkSubject() {
        return workSubject;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
