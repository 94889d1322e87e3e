/*
 * Wraps one GroupTaskDetailBean under data, next to what CommonBean carries; getData returns null
 * until setData is called.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class GroupTaskDetailJBeans extends CommonBean {
    private GroupTaskDetailBean data;

    public GroupTaskDetailBean getData() {
        return data;
    }

    public void setData(GroupTaskDetailBean data) {
        this.data = data;
    }
}
