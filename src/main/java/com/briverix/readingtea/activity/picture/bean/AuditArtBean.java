package com.briverix.readingtea.activity.picture.bean;

/**
 * 作品审核列表
 */
public class AuditArtBean {
    /**
     * Not Parcelable and has no equals, so instances compare by reference, unlike ArtWorkBean.
     */
    public String auditState;       //审核状态
    public String auditTime;        //审核时间
    public String campus;           //所在校区
    public String className;        //班级
    public String id;               //作品编号
    public String pictureType;      //作品类型
    public String primitivePath;    //原图路径
    public String refusalReasons;   //拒绝理由
    public String stuName;          //学生姓名
    public String submitTime;       //提交时间
    public String teaName;          //老师姓名
    public String thumbnailPath;    //缩略图路径
    public String workName;         //作品名称



}
