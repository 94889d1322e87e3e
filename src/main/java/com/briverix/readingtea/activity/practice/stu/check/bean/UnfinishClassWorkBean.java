package com.briverix.readingtea.activity.practice.stu.check.bean;

import com.briverix.readingtea.activity.practice.tea.check.bean.WorkBoardBean;

/**
 * A class or chosen-students homework as the student sees it before doing it: its blackboard.
 */
public class UnfinishClassWorkBean extends WorkBoardBean {
}
