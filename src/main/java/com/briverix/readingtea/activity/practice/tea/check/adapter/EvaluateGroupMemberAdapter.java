/*
 * Shows each group member's name with a RatingBar and stores the chosen star count in that
 * member's GroupMembersBean, so the list passed in also collects the ratings. Binding fills in a
 * default of three stars and writes it back to the bean. User changes on the bar are written back
 * as whole numbers. Ratings are kept as strings such as "3", which is the form a caller reading
 * the list afterwards gets.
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
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupMembersBean;

import java.util.List;

public class EvaluateGroupMemberAdapter extends RecyclerView.Adapter<EvaluateGroupMemberAdapter.ViewHolder> {
    private List<GroupMembersBean> groupMembersBeans;
    private LayoutInflater inflater;

    public EvaluateGroupMemberAdapter(List<GroupMembersBean> groupMembersBeans, Context context) {
        this.groupMembersBeans = groupMembersBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.group_member_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupMembersBean bean = groupMembersBeans.get(position);
        holder.memberNameTxt.setText(bean.getStudentName());

        // Default to three stars when no rating has been given yet
        if (TextUtils.isEmpty(bean.getEvaluateStar())){
            holder.workReviewRabar.setRating(3f);
            // Writing "3" back makes the bean match the bar, so a member the user never touches
            // still holds a rating.
            bean.setEvaluateStar("3");
        }else {
            // The stored string must parse as a float; otherwise Float.valueOf throws
            // NumberFormatException.
            holder.workReviewRabar.setRating(Float.valueOf(bean.getEvaluateStar()));
        }
    }

    @Override
    public int getItemCount() {
        return groupMembersBeans == null ? 0 : groupMembersBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView memberNameTxt;
        private RatingBar workReviewRabar;

        public ViewHolder(View itemView) {
            super(itemView);
            memberNameTxt = (TextView)itemView.findViewById(R.id.member_name_txt);
            workReviewRabar = (RatingBar)itemView.findViewById(R.id.work_review_item_rabar);

            // Set once per holder. getLayoutPosition is read when the rating changes, so it finds
            // the member the holder shows at that moment.
            workReviewRabar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    System.out.println("onRatingChanged------------");
                    // setRating during bind also fires this listener, with fromUser false. This
                    // check stops those calls from writing back, so only a user's touch updates
                    // the bean.
                    if (fromUser){
                        // The float is truncated to an int before it is stored, so 4.5 stars
                        // become "4".
                        groupMembersBeans.get(getLayoutPosition()).setEvaluateStar(""+Float.valueOf(rating).intValue());

                    }

                }
            });
        }
    }
}
