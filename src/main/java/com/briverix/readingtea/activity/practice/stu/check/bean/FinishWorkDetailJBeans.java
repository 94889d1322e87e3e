/*
 * Wraps one FinishWorkDetailBean in data, next to the fields that it inherits from CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class FinishWorkDetailJBeans  extends CommonBean {
    private FinishWorkDetailBean data;

    public FinishWorkDetailBean getData() {
        return data;
    }

    public void setData(FinishWorkDetailBean data) {
        this.data = data;
    }
}
