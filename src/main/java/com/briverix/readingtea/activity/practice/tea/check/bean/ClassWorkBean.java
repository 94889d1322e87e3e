package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

/**
 * A homework for classes or chosen students with its submissions, one per student.
 */
public class ClassWorkBean extends WorkBoardBean {
    private String workFinishCount;
    private String workCount;
    private List<ClassWorkStudentBean> workSubmitList;

    public String getWorkFinishCount() {
        return workFinishCount;
    }

    public String getWorkCount() {
        return workCount;
    }

    public List<ClassWorkStudentBean> getWorkSubmitList() {
        return workSubmitList;
    }
}
