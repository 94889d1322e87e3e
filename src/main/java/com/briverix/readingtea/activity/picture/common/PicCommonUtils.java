/*
 * Helpers for the picture screens. One turns a map of ranked artworks, keyed by fixed type keys,
 * into an ordered list of type groups. The other maps an audit status code to its display text.
 * Both read only their arguments and the constants in PicCommonValues.
 */
package com.briverix.readingtea.activity.picture.common;

import com.briverix.readingtea.activity.picture.bean.RankAllBean;
import com.briverix.readingtea.activity.picture.bean.RankTypeBean;

import java.util.List;
import java.util.Map;

public class PicCommonUtils {

    /**
     * 根据每个类型分组,设置分类数据
     */
    public static void setPicTypeValues(List<RankTypeBean> mTypeList, Map<String, List<RankAllBean>> rankMap) {
        // Eight fixed keys are checked in a fixed order, and a group is appended to mTypeList for
        // each non-empty list. Missing or empty keys are skipped and other keys are ignored, so
        // the output order never follows the map's order. Existing entries in mTypeList are kept,
        // so calling this twice adds every group again.
        List<RankAllBean> typeList = rankMap.get("banHua");

        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            // The type id is taken from the first artwork of the list. artList holds the map's own
            // list reference rather than a copy.
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "版画";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
        // Each block below repeats the same step for the next key; the group's label is a fixed
        // name set here, not read from the data.
        typeList = rankMap.get("guoHua");
        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "国画";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
        typeList = rankMap.get("fuZhuang");
        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "服装";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
        typeList = rankMap.get("jianZhi");
        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "剪纸";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
        typeList = rankMap.get("seCai");
        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "色彩";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
        typeList = rankMap.get("taoYi");
        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "陶艺";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
        typeList = rankMap.get("xianMiao");
        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "线描";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
        typeList = rankMap.get("yanZhi");
        if (typeList != null && typeList.size() > 0) {
            RankTypeBean typeBean = new RankTypeBean();
            typeBean.typeId = typeList.get(0).pictureType;
            typeBean.typeName = "衍纸";
            typeBean.artList = typeList;
            mTypeList.add(typeBean);
        }
    }

    /**
     * 审核状态根据code转意
     * @param audit
     * @return
     */
    public static String auditCodeConvertValue(String audit) {
        // Any code other than "0" or "3" keeps this default label. A null audit throws
        // NullPointerException, because a switch on a String calls hashCode on it.
        String value = "未知";
        // String cases are matched with equals; for example "3" yields "待发布" and "0" yields "待审核".
        switch (audit) {
            case PicCommonValues.Audit_State_WaitCode:
                value = PicCommonValues.Audit_State_WaitValue;
                break;
            case PicCommonValues.Audit_State_ReleaseCode:
                value = PicCommonValues.Audit_State_ReleaseValue;
                break;

        }
        return value;
    }
}
