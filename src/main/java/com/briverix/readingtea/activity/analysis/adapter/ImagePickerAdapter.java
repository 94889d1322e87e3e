/*
 * Shows one cell per ImageItem of the list it was given, which getImages returns as the same
 * object, plus one extra "+" cell at the end while setIsAdded(true) holds and there is room.
 * Positions below images.size() load the picture path with Glide; the position just past them is
 * the add cell. A click reports the adapter position, so a position equal to the image count means
 * the add cell.
 */
package com.briverix.readingtea.activity.analysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of picked pictures, up to maxImgCount, with an "add" cell after them while
 * setIsAdded(true) and there is room (its position is reported as one past the pictures).
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<ImageItem> images;
    private final int maxImgCount;
    private boolean isAdded;
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Context context, ArrayList<ImageItem> images, int maxImgCount) {
        this.context = context;
        this.images = images;
        this.maxImgCount = maxImgCount;
    }

    /**
     * This does not call any notify method, so the item count changes on screen only after the
     * caller refreshes the adapter.
     */
    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    @Override
    public int getItemCount() {
        // E.g. 3 images, max 9, isAdded true gives 4 cells; with 9 images there is no add cell.
        return images.size() + (isAdded && images.size() < maxImgCount ? 1 : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The delete badge is hidden on every cell.
        holder.itemView.findViewById(R.id.grid_item_del).setVisibility(View.GONE);
        boolean add = position >= images.size();
        ((TextView) holder.itemView.findViewById(R.id.grid_item_label)).setText(add ? "+" : "");
        ImageView image = holder.itemView.findViewById(R.id.grid_item_img);
        if (add) {
            // Clearing the drawable keeps a recycled cell from showing an earlier picture behind
            // the "+".
            image.setImageDrawable(null);
        } else {
            Glide.with(context).load(images.get(position).path).into(image);
        }
        // The position is read when the click happens, so it follows inserts and removals made
        // after binding.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
