package com.briverix.readingtea.activity.practice.stu.check.bean;

import java.util.List;

/**
 * A group homework with the submissions of every group, one per group and task.
 */
public class GroupWorkFinishBean extends HomeworkBoardBean {
    private List<GroupWorkFinishDetailListBean> workSubmitList;

    public List<GroupWorkFinishDetailListBean> getWorkSubmitList() {
        return workSubmitList;
    }
}
