/*
 * Shows a list of image URL strings as square thumbnails, one work_detail_photo_item per URL,
 * loaded from the network through ImageGlideUtil. Taps on an image go to the listener set with
 * setItemOnClickListener, which must be set before any image is tapped.
 */
package com.briverix.readingtea.activity.practice.tea.check.adapter;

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

public class WorkDetailImageAdapter extends RecyclerView.Adapter<WorkDetailImageAdapter.ViewHolder> {
    private List<String> imgsList;
    private Context context;
    private OnItemClickListener clickListener;
    private LayoutInflater inflater;

    public WorkDetailImageAdapter(List<String> imgsList, Context context) {
        this.context = context;
        this.imgsList = imgsList;
        inflater =LayoutInflater.from(context);
    }

    public void setItemOnClickListener(OnItemClickListener clickListner){
        this.clickListener = clickListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.work_detail_photo_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String imgUrl = imgsList.get(position);
        // Loading starts on every bind, handing the helper the context, the target view and the
        // URL string as it stands.
        ImageGlideUtil.squareImgFromNetwork(context,holder.img,imgUrl);
    }

    @Override
    public int getItemCount() {
        return imgsList == null ? 0 : imgsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id. RecyclerView uses it only when stable ids are switched
        // on with setHasStableIds.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView)itemView.findViewById(R.id.work_detail_item_img);

            // The handler sits on the image, not on the whole row. Position is read at click time
            // through getAdapterPosition, so it follows recycling.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, getAdapterPosition(), v.getId());
                }
            });
        }
    }
}
