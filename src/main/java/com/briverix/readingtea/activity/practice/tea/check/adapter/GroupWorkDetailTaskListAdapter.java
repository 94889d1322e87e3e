/*
 * Lists the tasks of a group work, one row per GroupWorkTaskBean, showing the task name and a
 * finished-over-total count. Row taps are forwarded to an OnItemClickListener. The caller supplies
 * the list at construction and the listener through setOnItemClickListener. The click handler
 * calls that listener directly, so it must be set before rows can be tapped.
 */
package com.briverix.readingtea.activity.practice.tea.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.bean.GroupWorkTaskBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

public class GroupWorkDetailTaskListAdapter extends RecyclerView.Adapter<GroupWorkDetailTaskListAdapter.ViewHolder> {
    /**
     * Held by reference. A null list counts as zero items.
     */
    private List<GroupWorkTaskBean> workTaskBeans;
    private Context context;
    private OnItemClickListener clickListener;
    private LayoutInflater inflater;

    public GroupWorkDetailTaskListAdapter(List<GroupWorkTaskBean> workTaskBeans, Context context) {
        this.context = context;
        this.workTaskBeans = workTaskBeans;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.group_work_task_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupWorkTaskBean bean = workTaskBeans.get(position);
        holder.nameTxt.setText(bean.getTaskName());
        // The count reads finished over total, so 2 done out of 5 shows "2/5".
        holder.numTxt.setText(bean.getTaskFinishCount()+"/"+bean.getTaskCount());
    }

    @Override
    public int getItemCount() {
        return workTaskBeans == null ? 0 : workTaskBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout itemLayout;
        private TextView nameTxt,numTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (ConstraintLayout)itemView.findViewById(R.id.item_layout);
            nameTxt = (TextView)itemView.findViewById(R.id.group_work_task_name_item);
            numTxt = (TextView)itemView.findViewById(R.id.group_work_num_item);

            // The listener is attached once per holder. getAdapterPosition is read at click time,
            // so it gives the row's current position even after recycling.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v,getAdapterPosition(),v.getId());
                }
            });
        }
    }
}
