/*
 * ListView adapter for points ranking rows. It shows the rank, name, score and avatar, with ranks
 * "1" to "3" in red, reuses rows through a holder kept in the view's tag, and loads images through
 * CommonUtil.
 */
package com.briverix.readingtea.activity.integration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.bean.RankingBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import java.util.List;

/**
 *  积分排行榜适配器
 */

public class IntegrationRankingAdapter extends BaseAdapter {

    private Context context;
    private List<RankingBean> list;

    public IntegrationRankingAdapter(Context context, List<RankingBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the other lookups are only asked for positions below
        // this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and then recovered from the tag when the row
        // is recycled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.integration_ranking_item, null);
            holder = new ViewHolder();
            holder.ranking = convertView.findViewById(R.id.ranking_num);
            holder.head = convertView.findViewById(R.id.ranking_head);
            holder.integration = convertView.findViewById(R.id.ranking_score);
            holder.name = convertView.findViewById(R.id.ranking_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RankingBean rankingBean = list.get(position);
        holder.name.setText(rankingBean.personName);
        holder.integration.setText(rankingBean.intgralScore + "分");
        holder.ranking.setText(rankingBean.rank);
        // Both branches set a colour so that a reused row never keeps red from an earlier
        // top-three entry; rank "11" shows black.
        if ("1".equals(rankingBean.rank) || "2".equals(rankingBean.rank) || "3".equals(rankingBean.rank)) {
            holder.ranking.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.ranking.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Built as the base URL plus photoPath, the same way as in the RecyclerView ranking
        // adapter.
        String uri = CommonUrl.getIceBaseUrl(context.getApplicationContext()) + rankingBean.photoPath;
        CommonUtil.squareImgFromNetwork(context, holder.head, uri);
        return convertView;
    }

    static class ViewHolder {
        TextView ranking;
        ImageView head;
        TextView name;
        TextView integration;
    }
}
