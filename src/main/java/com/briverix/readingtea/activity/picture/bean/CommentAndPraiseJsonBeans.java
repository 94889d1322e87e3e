/*
 * Extends CommonBean with a list of CommentAndPraiseBean records in data and a boolean last flag.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

public class CommentAndPraiseJsonBeans extends CommonBean {
    public boolean last;
    public List<CommentAndPraiseBean> data;
}
