package com.briverix.readingtea.activity.read;

/**
 * 课内作业详情 (已完成): an in-class reading homework the student has handed in (extras workid,
 * disposeid): his recording, its likes and the teacher's voice reply, as the detail screen shows
 * a homework that holds a recording.
 */
public class StuFinishedInClassDetailActivity extends StuUnfinishedInClassDetailActivity {
}
