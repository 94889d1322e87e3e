package com.briverix.readingtea.activity.read;

import android.content.Intent;

import com.briverix.readingtea.bean.WorkBean;

/**
 * 检查课外作业: the out-of-class reading homework this teacher has set; a tap opens its students'
 * recordings.
 */
public class CheckHomeworkOutClassActivity extends CheckHomeworkInClassActivity {

    @Override
    protected String title() {
        return "检查课外作业";
    }

    @Override
    protected String type() {
        return "2";
    }

    @Override
    protected void open(WorkBean work) {
        startActivity(new Intent(this, TeaCheckHomeworkOutClassDetail.class).putExtra("workid", work.getId()));
    }
}
