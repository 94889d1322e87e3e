package com.briverix.readingtea.activity.practice.stu.check.bean;

import java.util.List;

/**
 * A submitted homework's "blackboard" as the student's screens show it: name, description, the
 * teacher's voice, pictures and video, end date, the forms it may be submitted in, teacher.
 */
public class HomeworkBoardBean {
    private String workName;
    private String workDescrip;
    private String homeworkAudio;
    private List<String> homeworkImages;
    private String homeworkVideo;
    private String endTime;
    private List<String> workForms;
    private String teacherName;

    public String getWorkName() {
        return workName;
    }

    public String getWorkDescrip() {
        return workDescrip;
    }

    public String getHomeworkAudio() {
        return homeworkAudio;
    }

    public List<String> getHomeworkImages() {
        return homeworkImages;
    }

    public String getHomeworkVideo() {
        return homeworkVideo;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getWorkForms() {
        return workForms;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
