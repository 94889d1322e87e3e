/*
 * Binds a caller-owned list of ClassWorkStudentBean records into rows of work_detail_class_item,
 * one row per student. Each row shows the name, the submit time and five indicator icons. The
 * adapter keeps the list by reference, and getItemCount reads its size on each call, so edits to
 * that list appear once the caller notifies the adapter. Taps on a row's item_layout go to the
 * listener given through setOnItemClickListener. The click handler calls that listener directly,
 * so it must be set before any row is tapped.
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
import com.briverix.readingtea.activity.practice.tea.check.bean.ClassWorkStudentBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

public class ClassWorkDetailStuListAdapter extends RecyclerView.Adapter<ClassWorkDetailStuListAdapter.ViewHolder> {
    /**
     * Backing list, read on every count and bind. A null list yields no rows.
     */
    private List<ClassWorkStudentBean> studentBeans;
    private OnItemClickListener clickListener;
    private Context context;
    private LayoutInflater inflater;

    public ClassWorkDetailStuListAdapter(List<ClassWorkStudentBean> studentBeans, Context context) {
        this.context = context;
        this.studentBeans = studentBeans;
        // The inflater is built once from the context and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the root's layout params resolve against it.
        View view = inflater.inflate(R.layout.work_detail_class_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView supplies a position in 0..getItemCount()-1 at bind time.
        ClassWorkStudentBean bean = studentBeans.get(position);
        holder.nameTxt.setText(bean.getStuName());
        holder.sumbitTimeTxt.setText(bean.getSubmitTime());
        // A flag hides its icon only when it is exactly "0"; any other value, including null or
        // "1", shows it. Both branches set visibility because holders are recycled, and a row must
        // undo whatever visibility the previous student's data left behind.
        if (TextUtils.equals("0",bean.getHasAudio())){
            holder.voiceImg.setVisibility(View.GONE);
        }else {
            holder.voiceImg.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("0",bean.getHasImage())){
            holder.imageImg.setVisibility(View.GONE);
        }else {
            holder.imageImg.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("0",bean.getHasContent())){
            holder.textImg.setVisibility(View.GONE);
        }else {
            holder.textImg.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("0",bean.getHasVideo())){
            holder.videoImg.setVisibility(View.GONE);
        }else {
            holder.videoImg.setVisibility(View.VISIBLE);
        }
        // The warning icon follows the same rule, driven by getIsInformed.
        if (TextUtils.equals("0",bean.getIsInformed())){
            holder.warningImg.setVisibility(View.GONE);
        }else {
            holder.warningImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before data arrives.
        return studentBeans == null ? 0 : studentBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout itemLayout;
        private TextView nameTxt,sumbitTimeTxt;
        private ImageView warningImg,videoImg,voiceImg,textImg,imageImg;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.item_layout);
            nameTxt = (TextView)itemView.findViewById(R.id.work_detail_item_name_txt);
            sumbitTimeTxt = (TextView)itemView.findViewById(R.id.work_detail_item_time_txt);
            warningImg = (ImageView)itemView.findViewById(R.id.work_detail_item_warning_img);
            videoImg = (ImageView)itemView.findViewById(R.id.work_detail_item_video_img);
            voiceImg = (ImageView)itemView.findViewById(R.id.work_detail_item_voice_img);
            textImg = (ImageView)itemView.findViewById(R.id.work_detail_item_text_img);
            imageImg = (ImageView)itemView.findViewById(R.id.work_detail_item_pic_img);

            // The listener is attached once per holder, not once per bind. getAdapterPosition is
            // read at click time, so the index still matches after the holder is reused for
            // another row.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the listener the clicked view, its current adapter position and that
                    // view's id, which is the id of item_layout.
                    clickListener.onItemClick(v,getAdapterPosition(),v.getId());
                }
            });
        }
    }
}
