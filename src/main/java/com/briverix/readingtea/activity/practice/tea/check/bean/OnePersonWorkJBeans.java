/*
 * Wraps one OnePersonWorkBean under data, next to what CommonBean carries; data is null until set.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class OnePersonWorkJBeans extends CommonBean {
    private OnePersonWorkBean data;

    public OnePersonWorkBean getData() {
        return data;
    }

    public void setData(OnePersonWorkBean data) {
        this.data = data;
    }
}
