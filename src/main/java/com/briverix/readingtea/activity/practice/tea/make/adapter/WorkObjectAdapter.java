/*
 * Shows a RecyclerView list of work objects, each row an editable name with a delete icon and, in
 * group mode, an add or modify task label. The owner sets group mode through isGroups and a click
 * listener through setOnclickListener before rows are bound or tapped. Clicks on the delete icon
 * and on the task label both go to that one listener with the row position and the clicked view's
 * id, so the listener tells them apart by id.
 */
package com.briverix.readingtea.activity.practice.tea.make.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.make.bean.WorkObjectBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

public class WorkObjectAdapter extends RecyclerView.Adapter<WorkObjectAdapter.ViewHolder> {
    private List<WorkObjectBean> workObjectBeans;
    private LayoutInflater inflater;
    /**
     * Boxed flag with no default: it is unboxed in onBindViewHolder, so isGroups must be called
     * before the first bind.
     */
    private Boolean isGroups;//是否分组
    /**
     * Shared by both clickable views of every row; it must be set before any delete or task tap is
     * handled.
     */
    private OnItemClickListener clickListener;

    public WorkObjectAdapter(List<WorkObjectBean> workObjectBeans, Context context) {
        this.workObjectBeans = workObjectBeans;
        this.inflater = LayoutInflater.from(context);
    }

    public void isGroups(Boolean isGroups) {
        this.isGroups = isGroups;
    }

    public void setOnclickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public WorkObjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.work_object_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WorkObjectBean bean = workObjectBeans.get(position);
        if (isGroups) {//是分组任务，多个对象
            // A row whose task was already added reads as modify task, otherwise as add task; the
            // label is rewritten on each bind because rows are recycled.
            if (bean.isAddTask()) {//是否添加完任务 默认否
                holder.addTaskTxt.setText("修改任务");
            } else {
                holder.addTaskTxt.setText("添加任务");
            }
            holder.addTaskTxt.setVisibility(View.VISIBLE);
        } else {
            holder.addTaskTxt.setVisibility(View.GONE);
        }
        holder.nameEdit.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return workObjectBeans == null ? 0 : workObjectBeans.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private EditText nameEdit;
        private ImageView delImg;
        private TextView addTaskTxt;

        public ViewHolder(View view) {
            super(view);
            nameEdit = (EditText) view.findViewById(R.id.name_item_edit);
            delImg = (ImageView) view.findViewById(R.id.del_item_img);
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition follows a removal even before the list is laid out
                    // again; a row that is itself being removed is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(v, position, v.getId());
                    }
                }
            });
            addTaskTxt = (TextView) view.findViewById(R.id.add_task_item_txt);
            addTaskTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same position guard as the delete icon; the listener receives this label's
                    // id, which is how it separates a task tap from a delete.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(v, position, v.getId());
                    }
                }
            });
        }
    }
}
