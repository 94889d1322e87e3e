package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.activity.practice.tea.check.bean.PageBean;
import com.briverix.readingtea.bean.CommonBean;

/**
 * Reply with a page of the student's practice homework already submitted.
 */
public class FinishedWorkListJBeans extends CommonBean {
    private PageBean<FinishedWorkBean> data;

    public PageBean<FinishedWorkBean> getData() {
        return data;
    }
}
