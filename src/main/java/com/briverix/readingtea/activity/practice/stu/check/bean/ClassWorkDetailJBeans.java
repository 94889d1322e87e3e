/*
 * Wraps one ClassWorkDetailBean in data, next to the fields that it inherits from CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class ClassWorkDetailJBeans  extends CommonBean {

    private ClassWorkDetailBean data;

    public ClassWorkDetailBean getData() {
        return data;
    }

    public void setData(ClassWorkDetailBean data) {
        this.data = data;
    }
}
