/*
 * Holds the detail of one warning submission: text, media addresses, submit time, read state, the
 * group it concerns with member names, the submitter, and who was reminded.
 * WarningWorkDetailJBeans carries one instance under data. Reminded people appear twice, as plain
 * names in informStuNames and as ReportPersonBean objects in informs. The class stores both lists
 * as given and does nothing to keep them in agreement.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.activity.practice.tea.report.bean.ReportPersonBean;

import java.util.List;

public class WarningWorkDetailBean {
    private String submitId;//   提交作业ID
    private String workContent;//   主观题内容
    private String workVideo;//  视频地址
    private String workAudio;//  音频地址
    /**
     * Image addresses are one string each; the list is stored and returned by reference, so it can
     * be null or shared with the caller.
     */
    private List<String> workImages;//  图片地址
    private String submitTime;//   提交时间
    private String isInformed;//   是否被老师批阅
    private String groupId;//   提醒组ID
    private List<String> groupStuNames;//  提醒组成员名字
    /**
     * informStuNames and informs are set separately, so a caller that fills one must fill the
     * other itself if both are read later.
     */
    private List<String> informStuNames;//  被提醒成员
    private String submitName;//  提交人
    private List<ReportPersonBean> informs;//   被提醒人

    public List<ReportPersonBean> getInforms() {
        return informs;
    }

    public void setInforms(List<ReportPersonBean> informs) {
        this.informs = informs;
    }

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public String getWorkVideo() {
        return workVideo;
    }

    public void setWorkVideo(String workVideo) {
        this.workVideo = workVideo;
    }

    public String getWorkAudio() {
        return workAudio;
    }

    public void setWorkAudio(String workAudio) {
        this.workAudio = workAudio;
    }

    public List<String> getWorkImages() {
        return workImages;
    }

    public void setWorkImages(List<String> workImages) {
        this.workImages = workImages;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getIsInformed() {
        return isInformed;
    }

    public void setIsInformed(String isInformed) {
        this.isInformed = isInformed;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getGroupStuNames() {
        return groupStuNames;
    }

    public void setGroupStuNames(List<String> groupStuNames) {
        this.groupStuNames = groupStuNames;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }

    public List<String> getInformStuNames() {
        return informStuNames;
    }

    public void setInformStuNames(List<String> informStuNames) {
        this.informStuNames = informStuNames;
    }
}
