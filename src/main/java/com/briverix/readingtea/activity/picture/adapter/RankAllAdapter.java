/*
 * Renders a list of ranking categories: each row shows the category name and up to three artwork
 * thumbnails, and taps on the row's "more" text go to a listener set by the host.
 * onCreateViewHolder stores the parent's context in a field, and onBindViewHolder later passes
 * that field to the image loader, so binding depends on a holder having been created first. The
 * click handler calls the listener without a null check, so setItemClickListener must be called
 * before the user can tap.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.RankTypeBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class RankAllAdapter extends RecyclerView.Adapter<RankAllAdapter.ViewHolder> {
    private Context context;
    /**
     * Category rows in display order. The constructor keeps the given list without copying it, and
     * a null list makes getItemCount report zero rows.
     */
    private List<RankTypeBean> lists;
    private OnItemClickListener itemClickListener;

    public RankAllAdapter(List<RankTypeBean> lists) {
        this.lists = lists;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RankAllAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept in a field because onBindViewHolder has no context parameter but needs one for
        // image loading.
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.rank_all_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RankAllAdapter.ViewHolder holder, int position) {
        RankTypeBean rankTypeBean = lists.get(position);
        holder.rankAllTypeTxt.setText(rankTypeBean.typeName);
        // The first thumbnail is loaded unconditionally, so each category's artList must hold at
        // least one entry.
        ImageGlideUtil.squareImgFromNetwork(context, holder.rankAllOneImg, rankTypeBean.artList.get(0).thumbnailPath);
        // Visibility follows the artList size. Size 2 shows the second frame and hides the third,
        // size 3 shows both, and any other size (1, or 4 and above) hides both, so a list of four
        // shows only one thumbnail. Both frames are set in every branch because a recycled holder
        // keeps the visibility from its previous row.
        if (rankTypeBean.artList.size() == 2) {
            ImageGlideUtil.squareImgFromNetwork(context, holder.rankAllTwoImg, rankTypeBean.artList.get(1).thumbnailPath);
            holder.rankAllTwoFrame.setVisibility(View.VISIBLE);
            holder.rankAllThreeFrame.setVisibility(View.INVISIBLE);
        } else if (rankTypeBean.artList.size() == 3) {
            ImageGlideUtil.squareImgFromNetwork(context, holder.rankAllTwoImg, rankTypeBean.artList.get(1).thumbnailPath);
            ImageGlideUtil.squareImgFromNetwork(context, holder.rankAllThreeImg, rankTypeBean.artList.get(2).thumbnailPath);
            holder.rankAllThreeFrame.setVisibility(View.VISIBLE);
            holder.rankAllTwoFrame.setVisibility(View.VISIBLE);
        } else {
            holder.rankAllThreeFrame.setVisibility(View.INVISIBLE);
            holder.rankAllTwoFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView rankAllTypeTxt, rankAllMoreTxt;
        ImageView rankAllOneImg, rankAllTwoImg, rankAllThreeImg;
        FrameLayout rankAllTwoFrame, rankAllThreeFrame;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rankAllTypeTxt = (TextView) itemView.findViewById(R.id.rank_all_type_txt);
            rankAllOneImg = (ImageView) itemView.findViewById(R.id.rank_all_one_img);
            rankAllTwoImg = (ImageView) itemView.findViewById(R.id.rank_all_two_img);
            rankAllTwoFrame = (FrameLayout) itemView.findViewById(R.id.rank_all_two_frame);
            rankAllThreeImg = (ImageView) itemView.findViewById(R.id.rank_all_three_img);
            rankAllThreeFrame = (FrameLayout) itemView.findViewById(R.id.rank_all_three_frame);
            rankAllMoreTxt = (TextView) itemView.findViewById(R.id.rank_all_more_txt);
            rankAllMoreTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the adapter position minus one, so the row at adapter
                    // position 2 is reported as 1. The clicked view's id is passed along with it.
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
        }
    }
}
