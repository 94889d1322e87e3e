package com.briverix.readingtea.activity.picture.bean;

/**
 * 初始化信息，下拉框菜单的数据
 * （校区、学段、作品类型共用）
 */
public class InitDataBean {

    //选项id
    public String dId;

    //选项名称
    public String dName;


}
