package com.briverix.readingtea.activity.picture.bean;

/**
 * 获取作品点评
 */
public class CommentBean {
    /**
     * There is no equals, so instances compare by reference.
     */
    public String id;           //点评id
    public String campus;       //所属校区
    public String comment;      //点评内容
    public String comment_time; //点评时间
    public String name;         //点评老师姓名
    public String photo_path;   //老师头像路径
}
