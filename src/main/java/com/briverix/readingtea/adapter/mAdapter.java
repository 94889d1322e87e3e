package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.StuWork;

import java.util.List;

/**
 * 学生未完成作业列表adapter: a row per homework of the list its screen keeps (changed in place,
 * then notifyDataSetChanged): the title, when it was set, and the count of unread replies when
 * there are any.
 */
public class mAdapter extends RowAdapter<StuWork> {
    public mAdapter(Context context, List<StuWork> dataList) {
        super(context, dataList, R.layout.stu_knzy_list2_item);
    }

    @Override
    protected void bind(View convertView, StuWork work) {
        ((TextView) convertView.findViewById(R.id.nj_text)).setText(work.getWorktitle());
        ((TextView) convertView.findViewById(R.id.stu_up_tv)).setText(work.getTimestamp());
        TextView unread = (TextView) convertView.findViewById(R.id.stu_reply_unread_num_txt);
        unread.setVisibility(work.getReplyUnreadNum() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(work.getReplyUnreadNum()));
    }
}
