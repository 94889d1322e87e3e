/*
 * Holds another group's task and its submission. The fields match those of
 * GroupWorkTaskFinishDetailBean except that there is no edit flag. The task block covers the id,
 * name, description, forms, video, audio, end and create times, and images. It is followed by the
 * teacher's and student's star values and the teacher's name. The submission block covers the
 * content, id, audio, video, member names, images, submit time and the submitter's name. Every
 * field has a plain getter and setter with no checks or conversions.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import java.util.List;

public class OtherGroupWorkDetailBean {
    private String taskId;
    private String taskName;
    private String taskDescrip;
    /**
     * Each list field keeps the reference that was set, and its getter returns that same object
     * rather than a copy.
     */
    private List<String> taskForms;
    private String taskVideo;
    private String taskAudio;

    /**
     * Times are stored as strings exactly as they were set; no date parsing or comparison happens
     * in this class.
     */
    private String endTime;
    private String createTime;
    private List<String> taskImages;

    /**
     * Star values are strings, so a caller that wants a number has to parse them itself.
     */
    private String teacherStars;
    private String studentStars;
    private String teacherName;

    private String workContent;
    private String submitId;
    private String workAudio;
    private String workVideo;
    /**
     * One entry per group member name, stored as given, including null or empty.
     */
    private List<String> groupStuNames;
    private List<String> submitImages;
    private String submitTime;
    private String submitName;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescrip() {
        return taskDescrip;
    }

    public void setTaskDescrip(String taskDescrip) {
        this.taskDescrip = taskDescrip;
    }

    public List<String> getTaskForms() {
        return taskForms;
    }

    public void setTaskForms(List<String> taskForms) {
        this.taskForms = taskForms;
    }

    public String getTaskVideo() {
        return taskVideo;
    }

    public void setTaskVideo(String taskVideo) {
        this.taskVideo = taskVideo;
    }

    public String getTaskAudio() {
        return taskAudio;
    }

    public void setTaskAudio(String taskAudio) {
        this.taskAudio = taskAudio;
    }

    public List<String> getTaskImages() {
        return taskImages;
    }

    public void setTaskImages(List<String> taskImages) {
        this.taskImages = taskImages;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public String getWorkAudio() {
        return workAudio;
    }

    public void setWorkAudio(String workAudio) {
        this.workAudio = workAudio;
    }

    public String getWorkVideo() {
        return workVideo;
    }

    public void setWorkVideo(String workVideo) {
        this.workVideo = workVideo;
    }

    public List<String> getGroupStuNames() {
        return groupStuNames;
    }

    public void setGroupStuNames(List<String> groupStuNames) {
        this.groupStuNames = groupStuNames;
    }

    public List<String> getSubmitImages() {
        return submitImages;
    }

    public void setSubmitImages(List<String> submitImages) {
        this.submitImages = submitImages;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getSubmitName() {
        return submitName;
    }

    public void setSubmitName(String submitName) {
        this.submitName = submitName;
    }
}
