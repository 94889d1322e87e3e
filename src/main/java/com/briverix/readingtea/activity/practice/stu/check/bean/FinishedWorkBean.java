package com.briverix.readingtea.activity.practice.stu.check.bean;

/**
 * A practice homework in the student's list of submitted work (the same fields as an unfinished one).
 */
public class FinishedWorkBean extends UnfinishWorkBean {
}
