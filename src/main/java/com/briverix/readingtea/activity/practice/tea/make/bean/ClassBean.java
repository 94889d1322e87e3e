/*
 * Holds one selectable class or course for the picker list: its display name, its id, and a
 * checked flag that ClassPupopAdapter reads to set each row's check box.
 */
package com.briverix.readingtea.activity.practice.tea.make.bean;

public class ClassBean {
    private String classOrCoursename;//班级名或课程名
    private String classOrCourseId;//班级id或课程id
    /**
     * Defaults to false, so a new bean shows unchecked.
     */
    private boolean ischecked;//是否被选中

    public String getClassOrCoursename() {
        return classOrCoursename;
    }

    public void setClassOrCoursename(String classOrCoursename) {
        this.classOrCoursename = classOrCoursename;
    }

    public String getClassOrCourseId() {
        return classOrCourseId;
    }

    public void setClassOrCourseId(String classOrCourseId) {
        this.classOrCourseId = classOrCourseId;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
