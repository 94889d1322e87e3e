/*
 * RecyclerView adapter for class ranking rows that keeps the caller's list reference, so in-place
 * changes plus a notify call refresh it. Each row shows the rank, name, score and an avatar loaded
 * from the base URL plus the photo path, with ranks "1" to "3" in red. Taps on a row's frame
 * layout go to the listener set through setOnItemListener, along with the row's layout position
 * and the view's id.
 */
package com.briverix.readingtea.activity.integration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.bean.RankingBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class IntegrationOfClassRankingAdapter extends RecyclerView.Adapter<IntegrationOfClassRankingAdapter.ViewHolder> {

    /**
     * Stored as passed, not copied, so the activity's clear and addAll show up after
     * notifyDataSetChanged.
     */
    private List<RankingBean> rankingBeans;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Used for colour lookups and image loading for as long as the adapter lives.
     */
    private Context context;

    public IntegrationOfClassRankingAdapter(List<RankingBean> rankingBeans, Context context) {

        this.rankingBeans = rankingBeans;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Until this is set, or if it is set to null, row taps are ignored.
     */
    public void setOnItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.integration_class_ranking_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankingBean rankingBean = rankingBeans.get(position);
        holder.rankingName.setText(rankingBean.personName);
        // Ranks are compared as strings, so "2" is red and "10" is black. Both branches set a
        // colour because holders are reused, and a recycled top-three row would otherwise stay
        // red.
        if ("1".equals(rankingBean.rank) || "2".equals(rankingBean.rank) || "3".equals(rankingBean.rank)) {
            holder.rankingNum.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.rankingNum.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.rankingNum.setText(rankingBean.rank);
        // The field name intgralScore is used as it stands, with the points unit appended.
        holder.rankingScore.setText(rankingBean.intgralScore + "分");
        // The avatar URL is the base URL with photoPath appended directly, for example base +
        // "/img/a.png".
        String uri = CommonUrl.getIceBaseUrl(context.getApplicationContext()) + rankingBean.photoPath;
        ImageGlideUtil.squareImgFromNetwork(context, holder.rankingHead, uri);
    }

    @Override
    public int getItemCount() {
        return rankingBeans == null ? 0 : rankingBeans.size();
    }

    /**
     * Non-static so the click handler can read the adapter's current listener field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView rankingNum;
        CircleImageView rankingHead;
        TextView rankingName;
        TextView rankingScore;
        FrameLayout rankingFramelayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rankingNum = itemView.findViewById(R.id.ranking_num);
            rankingHead = itemView.findViewById(R.id.ranking_head);
            rankingName = itemView.findViewById(R.id.ranking_name);
            rankingScore = itemView.findViewById(R.id.ranking_score);
            rankingFramelayout = itemView.findViewById(R.id.ranking_framelayout);
            // One listener is attached per holder when it is created. The position is read at
            // click time, so a recycled holder reports the row it currently shows.
            rankingFramelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The third argument is the clicked view's id, not a row id.
                        listener.onItemClick(v, getLayoutPosition(), v.getId());
                    }
                }
            });
        }
    }
}
