package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.StuWork;

import java.util.List;

/**
 * 已完成听写作业列表: a row per finished homework: the title and the accuracy it was handed in with.
 */
public class CompletedAdapter extends mAdapter {

    public CompletedAdapter(Context context, List<StuWork> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.stu_up_tv)).setText(((StuWork) getItem(position)).getPercent() + "%");
        return row;
    }
}
