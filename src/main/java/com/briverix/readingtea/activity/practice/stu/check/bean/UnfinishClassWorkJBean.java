/*
 * Wraps one UnfinishClassWorkBean in data, next to the fields that it inherits from CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class UnfinishClassWorkJBean extends CommonBean {

    private UnfinishClassWorkBean data;

    public UnfinishClassWorkBean getData() {
        return data;
    }

    public void setData(UnfinishClassWorkBean data) {
        this.data = data;
    }
}
