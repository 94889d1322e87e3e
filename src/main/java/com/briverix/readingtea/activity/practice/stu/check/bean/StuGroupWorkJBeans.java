/*
 * Wraps one StuGroupWorkBean in data, next to the fields that it inherits from CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class StuGroupWorkJBeans  extends CommonBean {

    private StuGroupWorkBean data;

    public StuGroupWorkBean getData() {
        return data;
    }

    public void setData(StuGroupWorkBean data) {
        this.data = data;
    }
}
