/*
 * Extends CommonBean with data as a map from string keys to lists of RankAllBean records.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;
import java.util.Map;

/**
 * 班级排行--综合
 */
public class RankAllJsonBeans extends CommonBean {
    public Map<String, List<RankAllBean>> data;
}
