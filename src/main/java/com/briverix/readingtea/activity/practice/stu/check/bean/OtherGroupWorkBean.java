/*
 * Holds one entry in a list of other groups' work: its submission id, task id, group name and
 * submit time, a submitted flag, a notified flag, and flags for text, image, video and audio
 * content. Each field has a plain getter and setter with no checks, so null values pass through as
 * they were set.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

public class OtherGroupWorkBean {
    private String submitId;
    private String taskId;
    private String groupName;
    private String submitTime;
    /**
     * Stored as a string; nothing in this class reads or interprets its value.
     */
    private String isSubmit;
    private String isInformed;
    /**
     * The four has flags are strings like isSubmit and isInformed, and this class never checks
     * them against one another or against submitId.
     */
    private String hasContent;
    private String hasImage;
    private String hasVideo;
    private String hasAudio;

    /**
     * The isInformed accessors come before the others even though the field is declared later; the
     * order has no effect on behaviour.
     */
    public String getIsInformed() {
        return isInformed;
    }

    public void setIsInformed(String isInformed) {
        this.isInformed = isInformed;
    }

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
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
