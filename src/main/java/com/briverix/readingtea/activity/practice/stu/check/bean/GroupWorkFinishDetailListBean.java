package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.activity.practice.tea.check.bean.GroupsBean;

/**
 * A group's submission of a group homework, and whether it is the student's own group's (isMine 1).
 */
public class GroupWorkFinishDetailListBean extends GroupsBean {
    private Integer isMine;

    public Integer getIsMine() {
        return isMine;
    }
}
