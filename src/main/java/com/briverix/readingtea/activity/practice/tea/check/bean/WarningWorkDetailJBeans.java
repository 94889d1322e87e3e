/*
 * Wraps one WarningWorkDetailBean under data, next to what CommonBean carries; getData returns
 * null until setData is called.
 */
package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

public class WarningWorkDetailJBeans extends CommonBean {
    private WarningWorkDetailBean data;

    public WarningWorkDetailBean getData() {
        return data;
    }

    public void setData(WarningWorkDetailBean data) {
        this.data = data;
    }
}
