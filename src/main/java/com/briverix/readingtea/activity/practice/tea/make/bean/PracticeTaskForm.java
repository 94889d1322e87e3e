package com.briverix.readingtea.activity.practice.tea.make.bean;

import java.io.Serializable;

/**
 * A form a group task may be submitted in (9605001 video, 9605002 audio, 9605003 picture,
 * 9605004 text).
 */
public class PracticeTaskForm implements Serializable {
    private Integer formType;

    public Integer getFormType() {
        return formType;
    }

    public void setFormType(Integer formType) {
        this.formType = formType;
    }
}
