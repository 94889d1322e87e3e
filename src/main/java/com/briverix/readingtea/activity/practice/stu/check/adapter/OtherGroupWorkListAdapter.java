/*
 * Binds each group's submission summary to a row and reports taps on the row to a listener that
 * can be set later. The bean list is kept as given, so whoever changes it must notify the adapter,
 * and a null list shows no rows.
 */
package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.bean.OtherGroupWorkBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

/**
 * The other groups' submissions of a group homework: group name, submit time (or 未提交), what the
 * submission holds and whether it was reported. A tap on a row reports the row view (id layout_item).
 */
public class OtherGroupWorkListAdapter extends RecyclerView.Adapter<OtherGroupWorkListAdapter.ViewHolder> {
    private final List<OtherGroupWorkBean> beans;
    private final LayoutInflater inflater;
    /**
     * Read when a row is tapped, so it can be set after rows exist; with none set, taps do
     * nothing.
     */
    private OnItemClickListener listener;

    public OtherGroupWorkListAdapter(List<OtherGroupWorkBean> beans, Context context) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.other_group_work_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OtherGroupWorkBean bean = beans.get(position);
        holder.name.setText(bean.getGroupName());
        holder.time.setText(TextUtils.isEmpty(bean.getSubmitTime()) ? "未提交" : bean.getSubmitTime());
        StringBuilder kinds = new StringBuilder();
        // flags and words are paired by index, so both arrays must keep the same order and length.
        String[] flags = {bean.getHasContent(), bean.getHasImage(), bean.getHasVideo(), bean.getHasAudio(), bean.getIsInformed()};
        String[] words = {"文字", "图片", "视频", "音频", "被举报"};
        for (int i = 0; i < flags.length; i++) {
            // Only the exact string "1" counts as set. Example: content and video "1" and the rest
            // "0" or null gives "文字 视频"; with none set the text is empty.
            if ("1".equals(flags[i])) {
                kinds.append(kinds.length() == 0 ? "" : " ").append(words[i]);
            }
        }
        holder.kinds.setText(kinds);
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView kinds;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.other_group_item_name_txt);
            time = itemView.findViewById(R.id.other_group_item_time_txt);
            kinds = itemView.findViewById(R.id.other_group_item_kinds_txt);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Passes the tapped row view, its current adapter position and that view's id.
                    listener.onItemClick(v, getAdapterPosition(), v.getId());
                }
            });
        }
    }
}
