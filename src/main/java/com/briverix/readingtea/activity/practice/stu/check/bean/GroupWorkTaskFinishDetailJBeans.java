/*
 * Wraps one GroupWorkTaskFinishDetailBean in data, next to the fields that it inherits from
 * CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class GroupWorkTaskFinishDetailJBeans extends CommonBean {

    private GroupWorkTaskFinishDetailBean data;

    public GroupWorkTaskFinishDetailBean getData() {
        return data;
    }

    public void setData(GroupWorkTaskFinishDetailBean data) {
        this.data = data;
    }
}
