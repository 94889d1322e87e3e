/*
 * Holds the details of one submitted class work: its submission id, written content, audio and
 * video references, submit time, submitted images, and the teacher's and student's star values.
 * Each field is reached only through a plain getter and setter pair, with no checks, defaults or
 * conversions, so null values and empty strings pass through as they were set.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import java.util.List;

public class ClassWorkDetailBean {
    private String submitId;
    private String workContent;
    private String workAudio;
    private String workVideo;
    private String submitTime;
    /**
     * The setter keeps the list reference it is given and the getter returns that same reference,
     * so a change made through either is seen by the bean.
     */
    private List<String> submitImages;
    /**
     * Both star values are kept as strings; any reader that needs a number has to parse them
     * itself.
     */
    private String teacherStars;
    private String studentStars;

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

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public List<String> getSubmitImages() {
        return submitImages;
    }

    public void setSubmitImages(List<String> submitImages) {
        this.submitImages = submitImages;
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
}
