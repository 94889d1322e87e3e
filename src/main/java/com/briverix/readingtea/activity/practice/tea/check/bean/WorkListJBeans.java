package com.briverix.readingtea.activity.practice.tea.check.bean;

import com.briverix.readingtea.bean.CommonBean;

/**
 * Reply with a page of the practice homework a teacher set.
 */
public class WorkListJBeans extends CommonBean {
    private PageBean<WorkBean> data;

    public PageBean<WorkBean> getData() {
        return data;
    }
}
