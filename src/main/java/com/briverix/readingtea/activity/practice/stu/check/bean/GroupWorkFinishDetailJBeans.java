/*
 * Wraps one GroupWorkFinishBean in data, next to the fields that it inherits from CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class GroupWorkFinishDetailJBeans  extends CommonBean {

    private GroupWorkFinishBean data;

    public GroupWorkFinishBean getData() {
        return data;
    }

    public void setData(GroupWorkFinishBean data) {
        this.data = data;
    }
}
