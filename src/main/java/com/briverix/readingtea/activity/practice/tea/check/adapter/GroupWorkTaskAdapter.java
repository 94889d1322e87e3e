/*
 * Shows each GroupsBean as a row with the group name, submit time and five indicator icons. It
 * reuses work_detail_class_item and its view ids, the same layout the class-work student list
 * uses. Rows are created in onCreateViewHolder and filled in onBindViewHolder from the caller's
 * list. Taps on the row layout go to the listener set through setOnItemClickListener, which must
 * be set before any row is tapped.
 */
package com.briverix.readingtea.activity.practice.tea.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupsBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

public class GroupWorkTaskAdapter extends RecyclerView.Adapter<GroupWorkTaskAdapter.ViewHolder> {
    private List<GroupsBean> groupsBeans;
    private OnItemClickListener clickListener;
    private LayoutInflater inflater;

    public GroupWorkTaskAdapter(List<GroupsBean> groupsBeans, Context context) {
        this.groupsBeans = groupsBeans;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same layout as the class-work student rows, so its name field holds the
        // group name here.
        View view = inflater.inflate(R.layout.work_detail_class_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            GroupsBean bean = groupsBeans.get(position);
            holder.timeTxt.setText(bean.getSubmitTime());
            holder.groupNameTxt.setText(bean.getGroupName());

            // An icon shows only when its flag is exactly "1"; any other value, including null or
            // "0", hides it. Every flag sets both states, so a recycled holder never keeps the
            // visibility of the group it showed before.
            if (TextUtils.equals("1",bean.getHasAudio())){
                holder.audioImg.setVisibility(View.VISIBLE);
            }else {
                holder.audioImg.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1",bean.getHasImage())){
                holder.imageImg.setVisibility(View.VISIBLE);
            }else {
                holder.imageImg.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1",bean.getHasVideo())){
                holder.videoImg.setVisibility(View.VISIBLE);
            }else {
                holder.videoImg.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1",bean.getHasContent())){
                holder.textImg.setVisibility(View.VISIBLE);
            }else {
                holder.textImg.setVisibility(View.GONE);
            }
            // The warning icon follows the same rule, from getIsInformed.
            if (TextUtils.equals("1",bean.getIsInformed())){
                holder.warningImg.setVisibility(View.VISIBLE);
            }else {
                holder.warningImg.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return groupsBeans == null ?0:groupsBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView warningImg,textImg,imageImg,audioImg,videoImg;
        private TextView groupNameTxt,timeTxt;
        private ConstraintLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // The layout's name field is reused for the group name because the layout is shared
            // with student rows.
            groupNameTxt = (TextView)itemView.findViewById(R.id.work_detail_item_name_txt);
            timeTxt = (TextView)itemView.findViewById(R.id.work_detail_item_time_txt);
            warningImg = (ImageView)itemView.findViewById(R.id.work_detail_item_warning_img);
            textImg = (ImageView)itemView.findViewById(R.id.work_detail_item_text_img);
            imageImg = (ImageView)itemView.findViewById(R.id.work_detail_item_pic_img);
            audioImg = (ImageView)itemView.findViewById(R.id.work_detail_item_voice_img);
            videoImg = (ImageView)itemView.findViewById(R.id.work_detail_item_video_img);
            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.item_layout);

            // getLayoutPosition is read at click time, so the reported index is the row's position
            // in the current layout.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the listener the clicked view, its position and the id of item_layout.
                    clickListener.onItemClick(v,getLayoutPosition(),v.getId());
                }
            });
        }
    }
}
