/*
 * ListView adapter for points detail rows. Each row shows the rule description, the score with a
 * "+" in front, and the date, and rows are reused through a holder kept in the view's tag.
 */
package com.briverix.readingtea.activity.integration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.bean.DetailBean;

import java.util.List;

/**
 * @describe 积分详情列表适配器
 */

public class IntegrationDetailAdapter extends BaseAdapter {

    private Context context;
    private List<DetailBean> list;

    public IntegrationDetailAdapter(Context context, List<DetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are only asked for positions
        // below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, since the beans carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first inflation the looked-up views are stored in the tag, and recycled rows read
        // them back without calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.integration_detail_item, null);
            holder = new ViewHolder();
            holder.time = convertView.findViewById(R.id.detail_time);
            holder.score = convertView.findViewById(R.id.detail_score);
            holder.name = convertView.findViewById(R.id.detail_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DetailBean detailBean = list.get(position);
        holder.name.setText(detailBean.ruleInstruction);
        // The score always gets a leading plus sign; a score of 5 shows as "+5".
        holder.score.setText("+" + detailBean.integralScore);
        holder.time.setText(detailBean.integralDate);

        return convertView;
    }

    static class ViewHolder {
        TextView time;
        TextView score;
        TextView name;
    }
}
