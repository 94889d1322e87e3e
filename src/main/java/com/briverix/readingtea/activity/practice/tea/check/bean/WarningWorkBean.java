/*
 * Holds one row of a warning-report list as fields with getters and setters. Types are mixed:
 * workSubject and informState are Integer and the rest are String. The two Integer getters can
 * return null, and unboxing that straight into an int throws NullPointerException.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

public class WarningWorkBean {
    private String submitId;      // 提交报告ID
    private String workId;        // 提交作业ID
    private String workName;      // 作业名称
    private String submitTime;    // 提交报告时间
    private Integer workSubject;    // 课程ID
    /**
     * informCount is text, not a number, so any sum or comparison on it needs parsing first.
     */
    private String informCount;   // 提醒数
    /**
     * Being an Integer, informState can also be null, so it can hold a third value besides
     * whatever numbers mark the reminder states.
     */
    private Integer informState;  // 老师提醒状态
    private String submitName;

    public Integer getWorkSubject() {
        return workSubject;
    }

    public void setWorkSubject(Integer workSubject) {
        this.workSubject = workSubject;
    }

    public Integer getInformState() {
        return informState;
    }

    public void setInformState(Integer informState) {
        this.informState = informState;
    }

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getInformCount() {
        return informCount;
    }

    public void setInformCount(String informCount) {
        this.informCount = informCount;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }
}
