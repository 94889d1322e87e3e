/*
 * Extends CommonBean with a list of ArtWorkBean records in data and a boolean last flag.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 班级美术成绩=作品列表
 */
public class ArtWorksBeans extends CommonBean {
        public boolean last;
        public List<ArtWorkBean> data;
}
