/*
 * Extends CommonBean with a list of PraiseBean records in data and a boolean last flag.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 获取点赞列表信息
 */
public class PraiseListBeans extends CommonBean {
    public boolean last;
    public List<PraiseBean> data;
}
