package com.briverix.readingtea.adapter;

import android.content.Context;

import com.briverix.readingtea.bean.StuWork;

import java.util.List;

/**
 * 未完成听写作业列表: the rows of the student's unfinished homework, as every unfinished list
 * shows them (mAdapter): the title, when it was set, unread replies.
 */
public class CompleteAdapter extends mAdapter {

    public CompleteAdapter(Context context, List<StuWork> dataList) {
        super(context, dataList);
    }
}
