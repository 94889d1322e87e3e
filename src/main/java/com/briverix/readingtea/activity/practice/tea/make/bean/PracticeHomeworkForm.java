/*
 * Carries the type of a practice form as a nullable Integer, null until set.
 */
package com.briverix.readingtea.activity.practice.tea.make.bean;

public class PracticeHomeworkForm {
    private Integer formType;//练习表类型

    public Integer getFormType() {
        return formType;
    }

    public void setFormType(Integer formType) {
        this.formType = formType;
    }
}
