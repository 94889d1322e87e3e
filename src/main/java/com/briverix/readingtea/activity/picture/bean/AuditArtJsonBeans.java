/*
 * Extends CommonBean with a list of AuditArtBean records in data and a boolean last flag.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 作品审核列表
 */
public class AuditArtJsonBeans extends CommonBean {
    public List<AuditArtBean> data;
    public boolean last;
}
