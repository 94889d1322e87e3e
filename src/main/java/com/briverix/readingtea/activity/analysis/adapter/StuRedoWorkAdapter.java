/*
 * Binds each RedoWorkBean of the caller's list by position: the first row is labelled as the first
 * hand-in and later rows as numbered redos, each with its submit time and recording length. The
 * teacher's reply line shows only when a reply URL exists, and the 未读 mark also needs isMyselfWork
 * and isReaded 0. Taps on the play image and on the reply text go to one listener with the row
 * position and the tapped view's id.
 */
package com.briverix.readingtea.activity.analysis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.analysis.bean.RedoWorkBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.myInterface.OnItemClickListener;

import java.util.List;

/**
 * 学生重做列表adapter: a row per recording of the caller's list (changed in place, then
 * notifyDataSetChanged): when it was handed in, its length (tap the image to listen) and the
 * teacher's voice reply (tap to listen), marked 未读 on one's own work until it is heard.
 */
public class StuRedoWorkAdapter extends RecyclerView.Adapter<StuRedoWorkAdapter.ViewHolder> {
    private List<RedoWorkBean> list;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Defaults to false, so without setisMyselfWork(true) no row ever shows the unread mark.
     */
    private boolean isMyselfWork;

    public StuRedoWorkAdapter(List<RedoWorkBean> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setisMyselfWork(boolean isMyselfWork) {
        this.isMyselfWork = isMyselfWork;
    }

    public void setOnItemViewListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_stu_redo_work, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RedoWorkBean bean = list.get(position);
        // E.g. position 0 gives "第一次提交  " plus the time, position 2 gives "第3次重做  " plus the time.
        holder.time.setText((position == 0 ? "第一次提交  " : "第" + (position + 1) + "次重做  ") + bean.getStuSubmitTime());
        holder.length.setText(CommonUtil.secondToMinute(bean.getStuFileLength()));
        // Any non-empty teaReplyUrl counts as a reply; null or "" hides the reply line.
        boolean replied = !TextUtils.isEmpty(bean.getTeaReplyUrl());
        holder.reply.setVisibility(replied ? View.VISIBLE : View.GONE);
        // The text is set even when the line is hidden, so a later rebind only has to toggle
        // visibility.
        holder.reply.setText("老师回复  " + CommonUtil.secondToMinute(bean.getTeaFileLength()));
        holder.unread.setVisibility(replied && isMyselfWork && bean.getIsReaded() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView time, length, reply, unread;
        ImageView play;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.redo_time_txt);
            length = itemView.findViewById(R.id.redo_length_txt);
            reply = itemView.findViewById(R.id.redo_reply_play_txt);
            unread = itemView.findViewById(R.id.redo_unread_txt);
            play = itemView.findViewById(R.id.redo_play_img);
            reply.setOnClickListener(this);
            play.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The view id lets the listener tell a tap on the play image from one on the reply
                // text; getLayoutPosition gives the row as currently laid out.
                listener.onItemClick(v, getLayoutPosition(), v.getId());
            }
        }
    }
}
