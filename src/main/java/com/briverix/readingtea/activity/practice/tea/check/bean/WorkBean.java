package com.briverix.readingtea.activity.practice.tea.check.bean;

/**
 * A practice homework in the teacher's list: who it is for (workSubject 9603001 classes, 9603002
 * groups, 9603003 chosen students), name, when set and due, how many of its submissions are done.
 */
public class WorkBean {
    private String workId;
    private String workName;
    private int workSubject;
    private String createTime;
    private String endTime;
    private String workFinishCount;
    private String workCount;
    private String classOrCourseName;

    public String getWorkId() {
        return workId;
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

    public String getWorkFinishCount() {
        return workFinishCount;
    }

    public String getWorkCount() {
        return workCount;
    }

    public String getClassOrCourseName() {
        return classOrCourseName;
    }
}
