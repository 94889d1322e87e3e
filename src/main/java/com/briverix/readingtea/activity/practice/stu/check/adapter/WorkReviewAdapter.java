/*
 * Shows a list of review entries in a RecyclerView, one row per entry in the list given to the
 * constructor. onCreateViewHolder inflates the row layout, and the ViewHolder looks up its child
 * views once. onBindViewHolder then copies one entry's time, text, name, star rating and avatar
 * into those cached views each time a row is shown or reused. The listener passed to setOnClick is
 * reached only from the delete view's click handler, and onBindViewHolder always hides that view.
 */
package com.briverix.readingtea.activity.practice.stu.check.adapter;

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

public class WorkReviewAdapter extends RecyclerView.Adapter<WorkReviewAdapter.ViewHolder> {

    /**
     * Read by each ViewHolder's click handler at click time rather than when the holder is built,
     * so a listener set after rows exist still receives clicks.
     */
    private OnItemClickListener clickListener;
    /**
     * Stored as given by the constructor and indexed by adapter position; getItemCount treats a
     * null list as empty.
     */
    private List<WorkReviewItemBean> beans ;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The inflater is built once from the context and reused for every row that onCreateViewHolder
     * creates.
     */
    public WorkReviewAdapter(List<WorkReviewItemBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnClick(OnItemClickListener l) {
        clickListener = l;
    }

    @Override
    public WorkReviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent lets the row's root take its layout params from the list, and
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.work_review_item, parent, false);
        WorkReviewAdapter.ViewHolder viewHolder = new WorkReviewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WorkReviewAdapter.ViewHolder holder, int position) {
        WorkReviewItemBean m = beans.get(position);
        holder.timeTxt.setText(m.getEvaluateTime());
        // Null or empty review text hides the text view; otherwise the text is set and the view is
        // made visible again, since a recycled holder may still be GONE from an earlier row.
        if (TextUtils.isEmpty(m.getEvaluateContent())){
            holder.contentTxt.setVisibility(View.GONE);
        }else {
            holder.contentTxt.setText(m.getEvaluateContent());
            holder.contentTxt.setVisibility(View.VISIBLE);
        }
        // Reviews cannot be deleted from this list
        holder.deleteTxt.setVisibility(View.GONE);

        holder.nameTxt.setText(m.getName());
        // The star value arrives as a string and is parsed here, so "3.5" shows three and a half
        // stars; a null string or one that is not a number throws instead of binding.
        holder.ratingBar.setRating(Float.valueOf(m.getEvaluateStar()));
        // The avatar is fetched from the photo path by the shared image helper into the circular
        // view.
        ImageGlideUtil.circleImgFromNetwork(context,holder.headImg,m.getPhotoPath());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return beans==null?0:beans.size();
    }

    /**
     * Holds the row's views, looked up once per holder so that binding does no findViewById calls.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder  {


        private TextView nameTxt;
        private RatingBar ratingBar;
        private TextView contentTxt;
        private TextView timeTxt;
        private TextView deleteTxt;
        private CircleImageView headImg;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteTxt = (TextView) itemView.findViewById(R.id.work_review_item_delete_txt);
            // Reports the adapter position and the clicked view's id. setOnClick must be called
            // before a click can arrive.
            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position can be NO_POSITION while the item is being removed or
                    // the data is changing, and in that case the click is dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The third argument is the clicked view's own id, here the delete text's
                        // id, so one listener can tell which view in the row was tapped.
                        clickListener.onItemClick(v,position,v.getId());
                    }
                }
            });
            nameTxt = (TextView) itemView.findViewById(R.id.work_review_item_name_txt);
            ratingBar = (RatingBar) itemView.findViewById(R.id.work_review_item_rabar);
            contentTxt = (TextView) itemView.findViewById(R.id.work_review_item_reviews_txt);
            timeTxt = (TextView) itemView.findViewById(R.id.work_review_item_time_txt);
            headImg = (CircleImageView) itemView.findViewById(R.id.work_review_item_head);
        }
    }
}
