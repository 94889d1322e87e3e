/*
 * Wraps a list of OtherGroupWorkBean entries in data, next to the fields that it inherits from
 * CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

public class OtherGroupWorkJBeans  extends CommonBean {

    private List<OtherGroupWorkBean> data;

    public List<OtherGroupWorkBean> getData() {
        return data;
    }

    public void setData(List<OtherGroupWorkBean> data) {
        this.data = data;
    }
}
