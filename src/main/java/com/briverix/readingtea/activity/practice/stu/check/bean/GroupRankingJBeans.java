/*
 * Wraps a list of GroupRankingBean entries in data, next to the fields that it inherits from
 * CommonBean.
 */
package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

public class GroupRankingJBeans  extends CommonBean {

    private List<GroupRankingBean> data;

    public List<GroupRankingBean> getData() {
        return data;
    }

    public void setData(List<GroupRankingBean> data) {
        this.data = data;
    }
}
