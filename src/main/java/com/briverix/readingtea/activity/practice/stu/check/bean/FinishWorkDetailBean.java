package com.briverix.readingtea.activity.practice.stu.check.bean;

import java.util.List;

/**
 * A homework with the student's own submission: text, pictures, video, voice (URLs), and whether
 * it may still be changed (canEdit 1).
 */
public class FinishWorkDetailBean extends HomeworkBoardBean {
    private Integer canEdit;
    private String workContent;
    private List<String> workImages;
    private String workVideo;
    private String workAudio;

    public Integer getCanEdit() {
        return canEdit;
    }

    public String getWorkContent() {
        return workContent;
    }

    public List<String> getWorkImages() {
        return workImages;
    }

    public String getWorkVideo() {
        return workVideo;
    }

    public String getWorkAudio() {
        return workAudio;
    }
}
