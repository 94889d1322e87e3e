package com.briverix.readingtea.activity.read;

/**
 * 课外作业详情 (未完成): an out-of-class reading homework still to do (extras workid, disposeid):
 * the teacher's note (no model recording); the student records his reading and submits it.
 */
public class StuUnfinishedOutClassDetailActivity extends StuUnfinishedInClassDetailActivity {
}
