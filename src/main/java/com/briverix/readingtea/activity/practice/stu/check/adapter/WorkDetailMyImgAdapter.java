/*
 * Shows submission picture URLs in a RecyclerView as one square network image per item, and passes
 * each tap to an optional OnItemClickListener with the tapped view, its adapter position and its
 * id.
 */
package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

/**
 * The pictures of a student's submission (URLs), as squares; a tap reports the picture view
 * (id work_detail_my_item_img) and its position.
 */
public class WorkDetailMyImgAdapter extends RecyclerView.Adapter<WorkDetailMyImgAdapter.ViewHolder> {
    private final List<String> urls;
    private final Context context;
    /**
     * May stay null or be set after items are bound, because the click handler reads it at tap
     * time.
     */
    private OnItemClickListener listener;

    public WorkDetailMyImgAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    public void setItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.work_detail_my_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item layout's root is cast straight to ImageView, so that layout must stay a single
        // image view.
        ImageGlideUtil.squareImgFromNetwork(context, (ImageView) holder.itemView, urls.get(position));
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it follows moves; for an item
                    // being removed RecyclerView returns NO_POSITION (-1).
                    listener.onItemClick(v, getAdapterPosition(), v.getId());
                }
            });
        }
    }
}
