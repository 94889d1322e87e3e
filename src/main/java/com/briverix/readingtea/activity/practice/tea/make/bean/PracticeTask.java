package com.briverix.readingtea.activity.practice.tea.make.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A task of a group homework: name, description, end date, the forms it may be submitted in,
 * its files and the groups it is set for. It travels between the homework and task screens.
 */
public class PracticeTask implements Serializable {
    private String taskName;
    private String taskDescrip;
    private String endTime;
    private List<PracticeTaskForm> practiceTaskForms;
    private List<PracticeTaskFile> practiceTaskFiles;
    private List<PracticeGroup> practiceGroups;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDescrip() {
        return taskDescrip;
    }

    public void setTaskDescrip(String taskDescrip) {
        this.taskDescrip = taskDescrip;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<PracticeTaskForm> getPracticeTaskForms() {
        return practiceTaskForms;
    }

    public void setPracticeTaskForms(List<PracticeTaskForm> practiceTaskForms) {
        this.practiceTaskForms = practiceTaskForms;
    }

    public void setPracticeTaskFiles(List<PracticeTaskFile> practiceTaskFiles) {
        this.practiceTaskFiles = practiceTaskFiles;
    }

    public void setPracticeGroups(List<PracticeGroup> practiceGroups) {
        this.practiceGroups = practiceGroups;
    }
}
