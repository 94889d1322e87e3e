package com.briverix.readingtea.adapter;

import android.content.Context;

import com.briverix.readingtea.bean.StuWork;

import java.util.List;

/**
 * 已完成口算作业列表adapter: as the unfinished list, with the score and the submit time.
 */
public class ArithmeticFinishedAdapter extends ArithmeticUnfinishedAdapter {

    public ArithmeticFinishedAdapter(Context context, List<StuWork> dataList) {
        super(context, dataList);
    }

    @Override
    protected String info(StuWork work) {
        return "得分:" + work.percent + "  提交时间:" + work.up;
    }
}
