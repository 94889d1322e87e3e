/*
 * Holds the detail of one person's submission: submitter, text, media addresses, submit time, read
 * state, teacher and peer scores, and group id with member names. All fields are plain getters and
 * setters. OnePersonWorkJBeans carries one instance under its data field. The field set matches
 * GroupTaskDetailBean, but the two share no base type, so moving data between them means copying
 * it field by field.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

public class OnePersonWorkBean {
    private String submitId;//   提交作业ID
    private String submitName;//   提交人
    private String workContent;//   主观题内容
    private String workVideo;//  视频地址
    private String workAudio;//  音频地址
    /**
     * Each entry is one image address; the list reference is stored and returned without a copy,
     * so changes through either side show on both.
     */
    private List<String> workImages;//  图片地址
    private String submitTime;//   提交时间
    private String isInformed;//   是否被老师批阅
    /**
     * Scores are strings, so a rating display has to parse them; null or non-numeric text fails at
     * that parse, not here.
     */
    private String teacherStars;//   老师评分
    private String studentStars;//   学生互评平均分
    private String groupId;//  小组ID
    private List<String> groupStuNames;//  小组成员名称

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
