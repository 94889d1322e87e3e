package com.briverix.readingtea.activity.practice.tea.make.bean;

import java.util.List;

/**
 * A practice homework as it is sent to be set: for classes (workSubject 9603001), groups
 * (9603002, with its tasks) or chosen students (9603003, with their ids). Files are named by
 * their file name; the files themselves go in the same request.
 */
public class MakeWorkJBeans {
    private String endTime;
    private int workSubject;
    private List<String> classOrCourseId;
    private Integer createPersonId;
    private String workName;
    private String workDescrip;
    private List<PracticeHomeworkFile> practiceHomeworkFiles;
    private List<PracticeHomeworkForm> practiceHomeworkForms;
    private List<String> stuIds;
    private List<PracticeTask> practiceTasks;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setWorkSubject(int workSubject) {
        this.workSubject = workSubject;
    }

    public void setClassOrCourseId(List<String> classOrCourseId) {
        this.classOrCourseId = classOrCourseId;
    }

    public void setCreatePersonId(Integer createPersonId) {
        this.createPersonId = createPersonId;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public void setWorkDescrip(String workDescrip) {
        this.workDescrip = workDescrip;
    }

    public void setPracticeHomeworkFiles(List<PracticeHomeworkFile> practiceHomeworkFiles) {
        this.practiceHomeworkFiles = practiceHomeworkFiles;
    }

    public void setPracticeHomeworkForms(List<PracticeHomeworkForm> practiceHomeworkForms) {
        this.practiceHomeworkForms = practiceHomeworkForms;
    }

    public void setStuIds(List<String> stuIds) {
        this.stuIds = stuIds;
    }

    public void setPracticeTasks(List<PracticeTask> practiceTasks) {
        this.practiceTasks = practiceTasks;
    }
}
