/*
 * Holds one row of a group submission list, with the same string fields as ClassWorkStudentBean
 * except that groupName takes the place of the student name. It has only getters and setters.
 * isInformed and the has* fields are strings, so callers compare text and must allow for null.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

public class GroupsBean {
    private String submitId;// 提交作业ID
    private String groupName;// 提交作业小组名称
    private String submitTime;//  提交作业时间
    private String isInformed;//   老师是否已读
    /**
     * The four has* fields are set separately, so one submission can mark any mix of text, image,
     * video and audio.
     */
    private String hasContent;//  是否有文字内容
    private String hasImage;//  是否有图片
    private String hasVideo;//  是否有视频
    private String hasAudio;//  是否有音频

    public String getSubmitId() {
        return submitId;
    }

    public void setSubmitId(String submitId) {
        this.submitId = submitId;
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
