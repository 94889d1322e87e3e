package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.activity.practice.tea.check.bean.PageBean;
import com.briverix.readingtea.bean.CommonBean;

/**
 * Reply with a page of the student's practice homework not yet submitted.
 */
public class UnfinishWorkListJBeans extends CommonBean {
    private PageBean<UnfinishWorkBean> data;

    public PageBean<UnfinishWorkBean> getData() {
        return data;
    }
}
