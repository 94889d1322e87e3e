/*
 * Wraps one WorkReviewBean in data, next to the fields that it inherits from CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class WorkReviewListJBeans  extends CommonBean {
    private WorkReviewBean data;

    public WorkReviewBean getData() {
        return data;
    }

    public void setData(WorkReviewBean data) {
        this.data = data;
    }
}
