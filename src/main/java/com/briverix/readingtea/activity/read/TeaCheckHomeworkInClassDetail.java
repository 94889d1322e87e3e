package com.briverix.readingtea.activity.read;

import android.widget.TextView;

import com.briverix.readingtea.R;

/**
 * 查看课内作业: the students of one in-class reading homework, as for out-of-class homework, with
 * extra "finishNum" ("<completed>/<total>") by the students' heading.
 */
public class TeaCheckHomeworkInClassDetail extends TeaCheckHomeworkOutClassDetail {

    @Override
    protected void initData() {
        super.initData();
        ((TextView) findViewById(R.id.title_txt)).setText("查看课内作业");
        ((TextView) findViewById(R.id.title2_txt)).setText("学生作业 " + getIntent().getStringExtra("finishNum"));
    }
}
