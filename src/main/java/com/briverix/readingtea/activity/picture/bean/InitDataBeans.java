/*
 * Extends CommonBean with a nested Data object holding the dropdown option lists for campus,
 * school segment and work type, plus the artTeacher string.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 初始化信息，下拉框的数据
 */
public class InitDataBeans extends CommonBean {

    public Data data;

    /**
     * An inner, non-static class, so each Data instance belongs to an enclosing InitDataBeans.
     */
    public class Data{
        public List<InitDataBean> campus;          //校区
        public List<InitDataBean> schoolSegment;   //学段
        public List<InitDataBean> type;            //作品类型
        public String artTeacher;                  //是否是美术老师
    }
}
