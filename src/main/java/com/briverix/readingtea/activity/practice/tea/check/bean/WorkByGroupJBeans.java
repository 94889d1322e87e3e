/*
 * Wraps one GroupWorkBean under data, next to what CommonBean carries; getData returns null until
 * setData is called.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class WorkByGroupJBeans extends CommonBean {
    private GroupWorkBean data;

    public GroupWorkBean getData() {
        return data;
    }

    public void setData(GroupWorkBean data) {
        this.data = data;
    }
}
