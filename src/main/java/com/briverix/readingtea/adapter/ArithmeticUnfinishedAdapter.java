package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.StuWork;

import java.util.List;

/**
 * 未完成口算作业列表adapter: a row per work over the caller's list (name, set time, time limit).
 */
public class ArithmeticUnfinishedAdapter extends RowAdapter<StuWork> {
    public ArithmeticUnfinishedAdapter(Context context, List<StuWork> dataList) {
        super(context, dataList, R.layout.arith_work_item);
    }

    @Override
    protected void bind(View convertView, StuWork work) {
        ((TextView) convertView.findViewById(R.id.arith_work_name)).setText(work.homeWorkName);
        ((TextView) convertView.findViewById(R.id.arith_work_info)).setText(info(work));
    }

    /** The second line of a row. */
    protected String info(StuWork work) {
        String limit = work.timeLimit == null || "0".equals(work.timeLimit) ? "不限时" : "限时" + work.timeLimit + "分钟";
        return "布置时间:" + work.timestamp + "  " + limit;
    }
}
