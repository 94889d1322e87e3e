/*
 * Wraps one OtherGroupWorkDetailBean in data, next to the fields that it inherits from CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class OtherGroupWorkDetailJBeans extends CommonBean {

    private OtherGroupWorkDetailBean data;

    public OtherGroupWorkDetailBean getData() {
        return data;
    }

    public void setData(OtherGroupWorkDetailBean data) {
        this.data = data;
    }
}
