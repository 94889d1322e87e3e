/*
 * Extends CommonBean with a list of RankAllBean records in data and a boolean last flag.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 单种画的更多排行列表
 */
public class RankMoreJsonBeans extends CommonBean {
    public boolean last;
    public List<RankAllBean> data;
}
