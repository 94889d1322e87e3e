package com.briverix.readingtea.activity.analysis;

/**
 * 解题分析作业详情 (已完成): a homework the student has handed in (extras workid, disposeid), as the
 * detail screen shows a homework that holds recordings: they and the teacher's replies open in the
 * redo list, and a new recording hands in a redo.
 */
public class StuFinishedDetailActivity extends StuUnfinishedDetailActivity {
}
