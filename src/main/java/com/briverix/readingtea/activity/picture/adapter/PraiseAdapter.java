/*
 * Binds PraiseBean entries into picture_praise_item rows, each showing an avatar, a name with a
 * role suffix, a campus and a time. The adapter has no click handling, so its rows only display
 * data.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.PraiseBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class PraiseAdapter extends RecyclerView.Adapter<PraiseAdapter.ViewHolder> {

    /**
     * Captured in onCreateViewHolder for the image loader and the base URL used during binding.
     */
    private Context context;
    /**
     * Held by reference as passed in; null gives zero rows.
     */
    private List<PraiseBean> beanList;

    public PraiseAdapter(List<PraiseBean> beanList) {
        this.beanList = beanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_praise_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PraiseBean bean = beanList.get(position);

        holder.praiseCampusTxt.setText(bean.campus);
        // Only a personType of exactly "1001002" gets the suffix meaning teacher. Every other
        // value, including null, gets the suffix meaning student.
        if (TextUtils.equals("1001002", bean.personType)) {
            holder.praiseNameTxt.setText(bean.name + "-老师");
        } else {
            holder.praiseNameTxt.setText(bean.name + "-同学");
        }
        holder.praiseTimeTxt.setText(bean.time);

        // The avatar URL is the ice base URL followed directly by photoPath, with no separator
        // added, so a base of B and a photoPath of p.jpg give Bp.jpg.
        ImageGlideUtil.squareImgFromNetwork(context, holder.praiseHeadImg,
                CommonUrl.getIceBaseUrl(context.getApplicationContext()) + bean.photoPath);
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    /**
     * Looks up the four child views once per inflated row so rebinding only sets their contents.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView praiseHeadImg;
        TextView praiseNameTxt;
        TextView praiseCampusTxt;
        TextView praiseTimeTxt;

        ViewHolder(View itemView) {
            super(itemView);
            this.praiseHeadImg = itemView.findViewById(R.id.praise_head_img);
            this.praiseNameTxt = itemView.findViewById(R.id.praise_name_txt);
            this.praiseCampusTxt = itemView.findViewById(R.id.praise_campus_txt);
            this.praiseTimeTxt = itemView.findViewById(R.id.praise_time_txt);
        }
    }
}
