package com.briverix.readingtea.activity.practice.stu.check.bean;

/**
 * One review of a submission: who wrote it (name, avatar), the stars ("0".."5") and text, when,
 * and isMine "1" when the asking person wrote it.
 */
public class WorkReviewItemBean {
    private String evaluateId;
    private String name;
    private String photoPath;
    private String evaluateStar;
    private String evaluateContent;
    private String evaluateTime;
    private String isMine;

    public String getEvaluateId() {
        return evaluateId;
    }

    public String getName() {
        return name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getEvaluateStar() {
        return evaluateStar;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public String getIsMine() {
        return isMine;
    }
}
