/*
 * Extends CommonBean with a list of CommentBean records in data and a boolean last flag.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 获取作品点评
 */
public class CommentJsonBeans extends CommonBean {

    public boolean last;
    public List<CommentBean> data;
}
