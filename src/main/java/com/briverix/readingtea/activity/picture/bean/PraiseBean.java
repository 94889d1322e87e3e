package com.briverix.readingtea.activity.picture.bean;

/**
 * 获取作品点赞
 */
public class PraiseBean {
    /**
     * There is no equals, so instances compare by reference.
     */
    public String name;          //点赞老师或学生姓名
    public String campus;        //所属校区
    public String personType;    //点赞人员类型
    public String photoPath;     //头像
    public String time;          //时间
}
