/*
 * Groups the RankAllBean entries of one ranking list under a work type id and name.
 */
package com.briverix.readingtea.activity.picture.bean;

import java.util.List;

/**
 * 班级排行-单类
 */
public class RankTypeBean {
    public List<RankAllBean> artList; //每一种画的榜单
    public String typeId;             //作品类型id
    public String typeName;           //作品类型名称
}
