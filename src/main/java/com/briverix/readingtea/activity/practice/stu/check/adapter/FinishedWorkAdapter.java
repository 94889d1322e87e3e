package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;

import com.briverix.readingtea.activity.practice.stu.check.bean.FinishedWorkBean;

import java.util.List;

/**
 * Rows of the student's submitted practice homework, shown like the unfinished ones.
 */
public class FinishedWorkAdapter extends UnfinishWorkAdapter {

    public FinishedWorkAdapter(List<FinishedWorkBean> beans, Context context) {
        super(beans, context);
    }
}
