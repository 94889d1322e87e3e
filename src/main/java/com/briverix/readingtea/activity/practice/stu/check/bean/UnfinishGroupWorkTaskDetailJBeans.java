/*
 * Wraps one UnfinishGroupWorkTaskBean in data, next to the fields that it inherits from
 * CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class UnfinishGroupWorkTaskDetailJBeans  extends CommonBean {

    private UnfinishGroupWorkTaskBean data;

    public UnfinishGroupWorkTaskBean getData() {
        return data;
    }

    public void setData(UnfinishGroupWorkTaskBean data) {
        this.data = data;
    }
}
