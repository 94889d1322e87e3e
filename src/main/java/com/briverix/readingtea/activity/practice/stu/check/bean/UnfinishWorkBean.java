package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.activity.practice.tea.check.bean.WorkBean;

/**
 * A practice homework in the student's list (a row of the teacher's list, without the counts):
 * with the student's (or the group's) submission of it and the homework's teacher.
 */
public class UnfinishWorkBean extends WorkBean {
    private String submitId;
    private String teacherName;

    public String getSubmitId() {
        return submitId;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
