/*
 * Holds the detail of one group submission: text, media addresses, submit time, read state,
 * teacher and peer scores, group id and member names. All fields are plain getters and setters.
 * The field set matches OnePersonWorkBean, and GroupTaskDetailJBeans carries one instance under
 * its data field. Scores and the read flag are strings, so any numeric use needs parsing by the
 * caller.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

public class GroupTaskDetailBean {
    private String submitId;//   提交作业ID
    private String workContent;//   主观题内容
    private String workVideo;//  视频地址
    private String workAudio;//  音频地址
    /**
     * Each entry is one image address; the list reference is stored and returned without a copy,
     * so it can be null or shared with the caller.
     */
    private List<String> workImages;//  图片地址
    private String submitTime;//   提交时间
    private String isInformed;//   是否被老师批阅
    /**
     * Both star values are text; turning them into a number with Float.valueOf throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    private String teacherStars;//   老师评分
    private String studentStars;//   学生互评平均分
    private String groupId;//  小组ID
    /**
     * Member names are kept as plain strings only, with no ids, so they cannot be matched back to
     * members except by name.
     */
    private List<String> groupStuNames;//  小组成员名称
    private String submitName;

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

    public String getTeacherStars() {
        return teacherStars;
    }

    public void setTeacherStars(String teacherStars) {
        this.teacherStars = teacherStars;
    }

    public String getStudentStars() {
        return studentStars;
    }

    public void setStudentStars(String studentStars) {
        this.studentStars = studentStars;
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
}
