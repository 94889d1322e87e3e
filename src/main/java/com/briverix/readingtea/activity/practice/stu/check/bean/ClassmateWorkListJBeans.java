/*
 * Wraps a list of ClassmateWorkBean entries in data, next to the fields that it inherits from
 * CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

public class ClassmateWorkListJBeans extends CommonBean {
    private List<ClassmateWorkBean> data;

    public List<ClassmateWorkBean> getData() {
        return data;
    }

    public void setData(List<ClassmateWorkBean> data) {
        this.data = data;
    }
}
