/*
 * Pairs a label with the position it holds in its parent collection, so a selected label can be
 * mapped back to its entry.
 */
package com.briverix.readingtea.activity.hearing.bean;

public class HearingClassBean {
    /** 标签*/
    private String className;
    /** 父集合中位置*/
    private int classPosition;

    public int getClassPosition() {
        return classPosition;
    }

    public void setClassPosition(int classPosition) {
        this.classPosition = classPosition;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
