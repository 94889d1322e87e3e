package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.StuWork;

import java.util.List;

/**
 * 未完成口算作业列表adapter: a row per work over the caller's list (name, set time, time limit).
 */
public class ArithmeticUnfinishedAdapter extends BaseAdapter {
    private Context context;
    private List<StuWork> dataList;

    public ArithmeticUnfinishedAdapter(Context context, List<StuWork> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.arith_work_item, null);
        }
        StuWork work = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.arith_work_name)).setText(work.homeWorkName);
        ((TextView) convertView.findViewById(R.id.arith_work_info)).setText(info(work));
        return convertView;
    }

    /** The second line of a row. */
    protected String info(StuWork work) {
        String limit = work.timeLimit == null || "0".equals(work.timeLimit) ? "不限时" : "限时" + work.timeLimit + "分钟";
        return "布置时间:" + work.timestamp + "  " + limit;
    }
}
