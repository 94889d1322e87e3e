/*
 * Holds one entry of a class ranking list, including its ranking value and release time, as public
 * string fields. The entries are compared by work id, so lists holding them can find or remove an
 * entry by a bean that carries the same id.
 */
package com.briverix.readingtea.activity.picture.bean;

import android.text.TextUtils;

/**
 * 班级排行--综合
 */
public class RankAllBean {
    public String campus;           //校区
    public String className;        //班级名
    public String commentCount;     //点评数
    public String id;               //作品编号
    public String ispraise;         //是否点赞过
    public String photoPath;        //作品大图
    public String pictureType;      //作品类型
    public String praiseCount;      //点赞数
    public String primitivePath;    //作品原图
    public String ranking;          //排名
    public String releaseTime;      //发布时间
    public String stuId;            //学生编号
    public String stuName;          //学生姓名
    public String teaId;            //老师编号
    public String teaName;          //老师姓名
    public String thumbnailPath;    //作品缩略图路径
    public String workName;         //作品名称

    /**
     * Returns true only when this id is non-empty and equals the other bean's id; an entry whose
     * id is null is not equal even to itself.
     */
    @Override
    public boolean equals(Object obj) {
        RankAllBean bean = (RankAllBean)obj;
        return !TextUtils.isEmpty(id) && id.equals(bean.id);
    }
}
