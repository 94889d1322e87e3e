package com.briverix.readingtea.activity.practice.tea.check.bean;

/**
 * A member of a group and the stars ("1".."5", "" when none yet) the teacher gives them for a
 * submission; the id goes back with the stars.
 */
public class GroupMembersBean {
    private String studentId;
    private String studentName;
    private String evaluateStar;

    public String getStudentName() {
        return studentName;
    }

    public String getEvaluateStar() {
        return evaluateStar;
    }

    public void setEvaluateStar(String evaluateStar) {
        this.evaluateStar = evaluateStar;
    }
}
