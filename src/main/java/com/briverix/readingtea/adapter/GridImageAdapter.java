/*
 * Feeds a RecyclerView grid of thumbnails for a list of LocalMedia that the caller owns and passes
 * in with setList. The grid shows at most selectMax thumbnails, then one "add" cell if showAddIcon
 * is on and the cap is not reached. Both cell kinds use the same layout and differ only in how
 * onBindViewHolder fills them. In edit mode, deleting a thumbnail removes it from the caller's
 * list itself, so the caller sees the change without being told.
 */
package com.briverix.readingtea.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Thumbnails of picked pictures and videos (from a local path or a URL), up to selectMax; an
 * "add" cell after them while setIsShowAddIcon(true) and there is room, and in edit mode a delete
 * mark on each thumbnail that removes it from the very list given to setList.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * View types: positions below mediaCount() are thumbnails, the one after them is the add cell.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_MEDIA = 2;

    /** Told when the "add" cell is tapped. */
    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    /** Told when a thumbnail is tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final OnAddPicClickListener addPicClickListener;
    private OnItemClickListener itemClickListener;
    private List<LocalMedia> list;
    /**
     * Defaults: nine thumbnails, add cell shown, delete marks hidden.
     */
    private int selectMax = 9;
    private boolean showAddIcon = true;
    private boolean edit;

    public GridImageAdapter(Context context, OnAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setIsShowAddIcon(boolean showAddIcon) {
        this.showAddIcon = showAddIcon;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private int mediaCount() {
        // Caps the thumbnails at selectMax: a list of 12 with selectMax 9 shows 9 and hides the
        // rest; a null list shows none.
        return list == null ? 0 : Math.min(list.size(), selectMax);
    }

    @Override
    public int getItemCount() {
        // Example: 4 items with selectMax 9 and the add icon on give 5 cells, the add cell at
        // position 4; with 9 items there is no add cell.
        return mediaCount() + (showAddIcon && mediaCount() < selectMax ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mediaCount() ? TYPE_MEDIA : TYPE_ADD;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // A recycled holder may still show an old thumbnail and delete mark, so both are
            // cleared for the add cell.
            holder.image.setImageDrawable(null);
            holder.label.setText("+");
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (addPicClickListener != null) {
                    addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        // The compressed file is shown when one exists, otherwise the original path.
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        boolean video = PictureMimeType.pictureToVideo(media.getPictureType()) == PictureMimeType.ofVideo();
        holder.label.setText(video ? "视频" : "");
        Glide.with(context).load(path).into(holder.image);
        // The delete mark is shown only in edit mode, but its listener is attached either way.
        holder.delete.setVisibility(edit ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> {
            // Reads the position at tap time rather than the bound one, because earlier deletions
            // shift the positions; the checks skip a holder no longer in the adapter or beyond the
            // list's end.
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION && at < list.size()) {
                list.remove(at);
                // A full refresh also lets the add cell reappear once the count drops below
                // selectMax.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Reports the holder's current adapter position, not the position it was bound at.
                itemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        final TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.grid_item_img);
            label = itemView.findViewById(R.id.grid_item_label);
            delete = itemView.findViewById(R.id.grid_item_del);
        }
    }
}
