/*
 * Shows a list of picture items. An item whose id is "-1" renders as an add-image tile with no
 * delete control, and every other item shows its network thumbnail with a delete text. Taps on the
 * image and on the delete text both go to one listener, with the unchanged adapter position and
 * the tapped view's id, so the receiver can tell the two apart by id. The context saved in
 * onCreateViewHolder feeds the image loader during binding.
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

public class ReleaseArtAdapter extends RecyclerView.Adapter<ReleaseArtAdapter.ViewHolder> {
    private Context context;
    /**
     * Items to show, including any "-1" placeholder entry, kept without copying. A null list shows
     * nothing.
     */
    private List<PictureGalleryItemBean> beanList;
    private OnItemClickListener itemClickListener;

    public ReleaseArtAdapter(List<PictureGalleryItemBean> beanList) {
        this.beanList = beanList;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ReleaseArtAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.release_art_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReleaseArtAdapter.ViewHolder holder, int position) {
        PictureGalleryItemBean galleryItemBean = beanList.get(position);
        // an item with id "-1" is the "add image" placeholder
        if (TextUtils.equals("-1", galleryItemBean.id)) {
            // The delete text is hidden here and made visible in the else branch. Setting it both
            // ways stops a recycled holder from keeping the wrong visibility when it moves between
            // the placeholder and a real image.
            holder.releaseArtImg.setImageResource(R.drawable.ic_add_img);
            holder.releaseArtDeleteTxt.setVisibility(View.GONE);
        } else {
            holder.releaseArtDeleteTxt.setVisibility(View.VISIBLE);
            ImageGlideUtil.squareImgFromNetwork(context, holder.releaseArtImg, galleryItemBean.thumbnailPath);
        }
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView releaseArtImg;
        TextView releaseArtDeleteTxt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            releaseArtImg = (ImageView) itemView.findViewById(R.id.release_art_img);
            releaseArtImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed unchanged, unlike in the ranking adapters, so it
                    // matches the index into beanList.
                    itemClickListener.onItemClick(v, getAdapterPosition(), v.getId());
                }
            });
            releaseArtDeleteTxt = (TextView) itemView.findViewById(R.id.release_art_delete_txt);
            releaseArtDeleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same position and id scheme as the image tap; only the view id
                    // differs.
                    itemClickListener.onItemClick(v, getAdapterPosition(), v.getId());
                }
            });
        }
    }
}
