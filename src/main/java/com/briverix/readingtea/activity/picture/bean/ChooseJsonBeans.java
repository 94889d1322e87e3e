/*
 * Extends CommonBean with the list of campus or specialty choices in data.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 选择校区解析
 */
public class ChooseJsonBeans extends CommonBean {

    public List<ChooseBean> data;
}
