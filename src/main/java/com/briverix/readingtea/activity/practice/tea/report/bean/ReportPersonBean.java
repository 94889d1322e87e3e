package com.briverix.readingtea.activity.practice.tea.report.bean;

/**
 * One report of a submission: who reported it, why and when.
 */
public class ReportPersonBean {
    private String name;
    private String informReason;
    private String informTime;

    public String getName() {
        return name;
    }

    public String getInformReason() {
        return informReason;
    }

    public String getInformTime() {
        return informTime;
    }
}
