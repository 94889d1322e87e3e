/*
 * Holds one row of a class submission list as string fields with getters and setters and no logic
 * of its own. The read flag isInformed and the four has* fields are strings rather than booleans,
 * so callers compare their text, and each is null until set.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

public class ClassWorkStudentBean {
    private String submitId;//  提交作业ID
    private String stuName;//  提交作业学生姓名
    private String submitTime;//   提交作业时间
    private String isInformed;//   老师是否已读
    /**
     * The four has* fields are set separately, so one submission can report any mix of text,
     * image, video and audio.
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
