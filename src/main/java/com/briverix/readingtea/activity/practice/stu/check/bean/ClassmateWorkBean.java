/*
 * Holds one classmate's work submission as shown in a list: its submission id, the student's name,
 * submit time, a notified flag, and flags for whether it has text, images, video or audio. Each
 * field has a plain getter and setter with no checks, so null values pass through as they were
 * set.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

public class  ClassmateWorkBean {

    private String submitId;
    private String stuName;
    private String submitTime;
    /**
     * Every flag, this one and the four has fields below, is stored as a string, and nothing in
     * this class reads or compares its value; callers decide what each value means.
     */
    private String isInformed;
    private String hasContent;
    private String hasImage;
    private String hasVideo;
    private String hasAudio;

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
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

    public String getHasContent() {
        return hasContent;
    }

    public void setHasContent(String hasContent) {
        this.hasContent = hasContent;
    }

    public String getHasImage() {
        return hasImage;
    }

    public void setHasImage(String hasImage) {
        this.hasImage = hasImage;
    }

    public String getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(String hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(String hasAudio) {
        this.hasAudio = hasAudio;
    }
}
