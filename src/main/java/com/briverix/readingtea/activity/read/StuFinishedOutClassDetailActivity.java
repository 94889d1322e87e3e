package com.briverix.readingtea.activity.read;

/**
 * 课外作业详情 (已完成): an out-of-class reading homework the student has handed in (extras
 * workid, disposeid): his recording, its likes and the teacher's voice reply.
 */
public class StuFinishedOutClassDetailActivity extends StuUnfinishedInClassDetailActivity {
}
