/*
 * Wraps one GroupTaskBean under data, next to what CommonBean carries; getData returns null until
 * setData is called.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class WorkByGroupTaskJBeans extends CommonBean {
    private GroupTaskBean data;

    public GroupTaskBean getData() {
        return data;
    }

    public void setData(GroupTaskBean data) {
        this.data = data;
    }
}
