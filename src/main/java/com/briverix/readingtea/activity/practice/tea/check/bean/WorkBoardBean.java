package com.briverix.readingtea.activity.practice.tea.check.bean;

import java.util.List;

/**
 * What a homework shows on its "blackboard": name, description, voice, the forms it may be
 * submitted in (codes as text), pictures, video, end date and teacher.
 */
public class WorkBoardBean {
    private String workName;
    private String workDescrip;
    private String workAudio;
    private List<String> workSubmitForm;
    private List<String> workImages;
    private String workVideo;
    private String endTime;
    private String teacherName;

    public String getWorkName() {
        return workName;
    }

    public String getWorkDescrip() {
        return workDescrip;
    }

    public String getWorkAudio() {
        return workAudio;
    }

    public List<String> getWorkSubmitForm() {
        return workSubmitForm;
    }

    public List<String> getWorkImages() {
        return workImages;
    }

    public String getWorkVideo() {
        return workVideo;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
