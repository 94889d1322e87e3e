package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

/**
 * Reply with a page of reported submissions.
 */
public class WarningWorkJBeans extends CommonBean {
    private PageBean<WarningWorkBean> data;

    public PageBean<WarningWorkBean> getData() {
        return data;
    }
}
