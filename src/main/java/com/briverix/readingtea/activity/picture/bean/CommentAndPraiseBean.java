package com.briverix.readingtea.activity.picture.bean;

/**
 * 老师点评和赞的历史记录
 * （获取历史点评赞列表）
 */
public class CommentAndPraiseBean {
    /**
     * picId points at the work and commentId at the comment. There is no equals, so comparison is
     * by reference.
     */
    public String comment;       //点评内容
    public String commentId;     //点评id
    public String name;          //点评者姓名
    public String photoPath;     //照片路径
    public String picId;         //作品id
    public String pictureType;   //作品类型
    public String stuName;       //学生姓名
    public String teaName;       //老师姓名
    public String thumbnailPath; //缩略图路径
    public String time;          //时间
    public String workName;      //作品名称
}
