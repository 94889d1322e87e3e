package com.briverix.readingtea.activity.practice.tea.make.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * Reply with the classes a teacher can set practice homework for.
 */
public class ClassJBeans extends CommonBean {
    private List<ClassBean> data;

    public List<ClassBean> getData() {
        return data;
    }
}
