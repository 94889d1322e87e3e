/*
 * Static holders for lists of initial data (school segments, campuses, artwork types) shared
 * across the process; each stays null until some code assigns it.
 */
package com.briverix.readingtea.activity.picture.common;

import com.briverix.readingtea.activity.picture.bean.InitDataBean;

import java.util.List;

/**
 * 用于存储初始化的值
 */
public class InitDataValues {

    public static List<InitDataBean> schoolSegment;//学段
    public static List<InitDataBean> campus;//校区
    public static List<InitDataBean> artWorkType;//作品类型
}
