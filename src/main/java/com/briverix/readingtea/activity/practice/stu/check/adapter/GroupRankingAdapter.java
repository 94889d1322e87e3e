package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.bean.GroupRankingBean;

import java.util.List;

/**
 * Rows of a group ranking: rank, group name, score.
 */
public class GroupRankingAdapter extends RecyclerView.Adapter<GroupRankingAdapter.ViewHolder> {
    private final List<GroupRankingBean> beans;
    private final LayoutInflater inflater;

    public GroupRankingAdapter(List<GroupRankingBean> beans, Context context) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.group_ranking_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupRankingBean bean = beans.get(position);
        holder.rankTxt.setText(bean.getRank());
        holder.nameTxt.setText(bean.getGroupName());
        holder.scoreTxt.setText(bean.getScore() + "分");
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView rankTxt;
        final TextView nameTxt;
        final TextView scoreTxt;

        ViewHolder(View itemView) {
            super(itemView);
            rankTxt = itemView.findViewById(R.id.group_ranking_rank_txt);
            nameTxt = itemView.findViewById(R.id.group_ranking_name_txt);
            scoreTxt = itemView.findViewById(R.id.group_ranking_score_txt);
        }
    }
}
