package com.briverix.readingtea.activity;

import android.os.Bundle;

import com.briverix.readingtea.activity.arithmetic.OneStuWork;

/**
 * 学生查看已完成的口算作业: the submission detail of OneStuWork for the student's own work
 * (extra "workid", the disposeId), titled with the work's name ("worktitle").
 */
public class StuArithWorksActivity extends OneStuWork {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("StuId", getIntent().getStringExtra("workid"));
		getIntent().putExtra("stuName", getIntent().getStringExtra("worktitle"));
		super.onCreate(savedInstanceState);
	}
}
