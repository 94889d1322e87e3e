package com.briverix.readingtea.activity.practice.tea.make.bean;

import java.io.Serializable;

/**
 * A group a task is set for.
 */
public class PracticeGroup implements Serializable {
    private String groupIdStr;

    public void setGroupIdStr(String groupIdStr) {
        this.groupIdStr = groupIdStr;
    }
}
