/*
 * Shows a list of review entries in a RecyclerView, one work_review_item row per
 * WorkReviewItemBean, with time, optional text, name, star rating and avatar. onCreateViewHolder
 * inflates a row, and the ViewHolder looks up its views and wires the delete button once.
 * onBindViewHolder fills those views from the bean at the given position each time a row is
 * reused. Delete taps go to the listener given through setOnClick, which has to be set before the
 * user can tap delete, because the handler calls it directly.
 */
package com.briverix.readingtea.activity.practice.tea.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.bean.WorkReviewItemBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.myView.CircleImageView;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class WorkReviewTeaAdapter extends RecyclerView.Adapter<WorkReviewTeaAdapter.ViewHolder>{
    /**
     * Kept by reference, not copied, so a caller that changes this list must notify the adapter
     * before rows update.
     */
    private List<WorkReviewItemBean> beans;

    private LayoutInflater inflater;

    private Context context;

    public WorkReviewTeaAdapter(List<WorkReviewItemBean> datas, Context context) {
        beans = datas;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{
        private TextView deleteTxt;
        private TextView nameTxt;
        private RatingBar ratingBar;
        private TextView contentTxt;
        private TextView timeTxt;
        private CircleImageView headImg;
        public ViewHolder(View view) {
            super(view);
            deleteTxt = (TextView) view.findViewById(R.id.work_review_item_delete_txt);
            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder can lose its item, for example right after a removal, and
                    // getAdapterPosition then returns NO_POSITION, so no index is passed on.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The listener is read from the adapter at tap time, so one set after rows
                        // exist still applies; the view id lets it tell which control was tapped.
                        clickListener.onItemClick(view,position,view.getId());
                    }
                }
            });
            nameTxt = (TextView) view.findViewById(R.id.work_review_item_name_txt);
            ratingBar = (RatingBar) view.findViewById(R.id.work_review_item_rabar);
            contentTxt = (TextView) view.findViewById(R.id.work_review_item_reviews_txt);
            timeTxt = (TextView) view.findViewById(R.id.work_review_item_time_txt);
            headImg = (CircleImageView) view.findViewById(R.id.work_review_item_head);
        }
    }

    private OnItemClickListener clickListener;

    //点击事件接口
    public void setOnClick(OnItemClickListener listener){
        this.clickListener = listener;
    }
    @Override
    public WorkReviewTeaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; the parent is
        // passed only so the row's layout params resolve.
        View view = inflater.inflate(R.layout.work_review_item,parent,false);
        WorkReviewTeaAdapter.ViewHolder viewHolder = new WorkReviewTeaAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WorkReviewTeaAdapter.ViewHolder holder, int position) {
        WorkReviewItemBean bean = beans.get(position);
        holder.timeTxt.setText(bean.getEvaluateTime());
        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // a previous row's state.
        if(TextUtils.isEmpty(bean.getEvaluateContent())){
            holder.contentTxt.setVisibility(View.GONE);
        } else {
            holder.contentTxt.setText(bean.getEvaluateContent());
            holder.contentTxt.setVisibility(View.VISIBLE);
        }
        // The delete button shows only when isMine is exactly "1"; null or any other value hides
        // it.
        if(TextUtils.equals(bean.getIsMine(), "1")){
            holder.deleteTxt.setVisibility(View.VISIBLE);
        } else {
            holder.deleteTxt.setVisibility(View.GONE);
        }
        holder.nameTxt.setText(bean.getName());
        holder.ratingBar.setRating(Float.valueOf(bean.getEvaluateStar()));
        ImageGlideUtil.squareImgFromNetwork(context, holder.headImg, bean.getPhotoPath());
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }
}
