/*
 * Wraps a list of GroupMembersBean under data, next to what CommonBean carries; data stays null
 * until set.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

public class EvaluateGroupMembersJBeans extends CommonBean {
    private List<GroupMembersBean> data;

    public List<GroupMembersBean> getData() {
        return data;
    }

    public void setData(List<GroupMembersBean> data) {
        this.data = data;
    }
}
