/*
 * Extends CommonBean with a list of PictureGalleryItemBean records in data and a boolean last
 * flag.
 */
package com.briverix.readingtea.activity.picture.bean;

import com.briverix.readingtea.bean.CommonBean;

import java.util.List;

/**
 * 图片展示
 */
public class PictureGalleryJsonBeans extends CommonBean {
    public boolean last;
    public List<PictureGalleryItemBean> data;
}
