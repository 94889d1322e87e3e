/*
 * Wraps one ClassWorkBean under data, next to what CommonBean carries; getData returns null until
 * setData is called.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class WorkByClassJBeans extends CommonBean {
    private ClassWorkBean data;

    public ClassWorkBean getData() {
        return data;
    }

    public void setData(ClassWorkBean data) {
        this.data = data;
    }
}
