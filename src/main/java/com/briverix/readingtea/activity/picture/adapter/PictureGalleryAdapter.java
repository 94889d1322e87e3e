/*
 * Binds PictureGalleryItemBean entries into picture_gallery_item rows, each with a rounded
 * thumbnail, the work name and type, and three status labels for release, group and campus. Each
 * label is drawn highlighted when its flag string is exactly "1" and plain otherwise. The
 * thumbnail and the three labels forward taps to one OnItemClickListener with their view id, and
 * every resulting action is left to the owning screen.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.PictureGalleryItemBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class PictureGalleryAdapter extends RecyclerView.Adapter<PictureGalleryAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder and needed by onBindViewHolder for drawables and colours, so
     * creation must come before binding.
     */
    private Context context;
    /**
     * Kept by reference as passed in; null yields zero rows.
     */
    private List<PictureGalleryItemBean> itemBeans;
    private OnItemClickListener itemClickListener;

    public PictureGalleryAdapter(List<PictureGalleryItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    /**
     * Must be set before any tap, since the four click handlers call it directly without a null
     * check.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder  onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.picture_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PictureGalleryItemBean bean = itemBeans.get(position);

        // Uses the rounded loader, unlike the square loader in the other adapters here, and loads
        // thumbnailPath without adding a base URL.
        ImageGlideUtil.roundImgFromNetwork(
                context, holder.pictureGalleryImg, bean.thumbnailPath
        );
        holder.pictureGalleryArtNameTxt.setText(bean.workName);
        holder.pictureGalleryTypeTxt.setText(bean.pictureType);

        // Each flag is compared with "1" exactly; null or any other value gets the unselected
        // drawable and the my_back colour. Setting both properties in both branches resets
        // recycled rows.
        if (TextUtils.equals("1", bean.campusState)) {
            holder.pictureGalleryCampusStatTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_selected_fire));
            holder.pictureGalleryCampusStatTxt.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.pictureGalleryCampusStatTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_unselected_fire));
            holder.pictureGalleryCampusStatTxt.setTextColor(context.getResources().getColor(R.color.my_back));
        }
        // The group flag uses the same exact-"1" rule and the same two looks as the campus flag.
        if (TextUtils.equals("1", bean.groupState)) {
            holder.pictureGalleryGroupStatTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_selected_fire));
            holder.pictureGalleryGroupStatTxt.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.pictureGalleryGroupStatTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_unselected_fire));
            holder.pictureGalleryGroupStatTxt.setTextColor(context.getResources().getColor(R.color.my_back));
        }
        // Here the release state changes only the label's background and colour, never its text,
        // unlike the release label in GuidanceArtAdapter.
        if (TextUtils.equals("1", bean.releaseState)) {
            holder.pictureGalleryReleaseStatTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_selected_fire));
            holder.pictureGalleryReleaseStatTxt.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.pictureGalleryReleaseStatTxt.setBackground(context.getResources().getDrawable(R.drawable.ic_unselected_fire));
            holder.pictureGalleryReleaseStatTxt.setTextColor(context.getResources().getColor(R.color.my_back));
        }
    }

    @Override
    public int getItemCount() {
        return itemBeans == null ? 0 : itemBeans.size();
    }

    /**
     * Resolves the six child views once per row; only the image and the three status labels get
     * click handlers.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        // 作品名称
        TextView pictureGalleryArtNameTxt;
        // 作品图
        ImageView pictureGalleryImg;
        // 作品类型
        TextView pictureGalleryTypeTxt;
        // 发布状态
        TextView pictureGalleryReleaseStatTxt;
        // 小组状态
        TextView pictureGalleryGroupStatTxt;
        // 校区状态
        TextView pictureGalleryCampusStatTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            this.pictureGalleryArtNameTxt = itemView.findViewById(R.id.picture_gallery_art_name_txt);
            this.pictureGalleryImg = itemView.findViewById(R.id.picture_gallery_img);
            // Reports the adapter position minus one, so the row at adapter position 2 is passed
            // as 1. The view id tells the image apart from each status label.
            this.pictureGalleryImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.pictureGalleryTypeTxt = itemView.findViewById(R.id.picture_gallery_type_txt);
            this.pictureGalleryReleaseStatTxt = itemView.findViewById(R.id.picture_gallery_release_stat_txt);
            // Uses the same offset position and id reporting as the image handler, as do the group
            // and campus labels below.
            this.pictureGalleryReleaseStatTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.pictureGalleryGroupStatTxt = itemView.findViewById(R.id.picture_gallery_group_stat_txt);
            this.pictureGalleryGroupStatTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            this.pictureGalleryCampusStatTxt = itemView.findViewById(R.id.picture_gallery_campus_stat_txt);
            this.pictureGalleryCampusStatTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
        }
    }
}
