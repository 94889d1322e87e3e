/*
 * Shows artworks waiting for review as RecyclerView rows with a thumbnail, work name, type, class,
 * student and campus, teacher and submit time. The Context kept in onCreateViewHolder feeds the
 * image loader in onBindViewHolder. Three views per row, the thumbnail and the refuse and pass
 * buttons, forward taps to the one listener from setItemClickListener. Each tap passes the view,
 * the adapter position minus one and the view id, so the receiver picks the action by id.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.picture.bean.AuditArtBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.ImageGlideUtil;

import java.util.List;

public class AuditArtAdapter extends RecyclerView.Adapter<AuditArtAdapter.ViewHolder> {
    /**
     * Held by reference and read by index on each bind; a null list yields zero rows through
     * getItemCount.
     */
    private List<AuditArtBean> auditArtBeans;
    private Context context;
    private OnItemClickListener itemClickListener;

    public AuditArtAdapter(List<AuditArtBean> auditArtBeans) {
        this.auditArtBeans = auditArtBeans;
    }

    /**
     * Must be set before any row is tapped, because all three handlers call it directly.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved so onBindViewHolder can hand it to the image loader; a holder is always created
        // before it is bound.
        context = parent.getContext();
        View viewItem = LayoutInflater.from(context).inflate(R.layout.audit_art_item, parent, false);
        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AuditArtBean auditArtBean = auditArtBeans.get(position);
        holder.auditArtNameTxt.setText(auditArtBean.workName);
        holder.auditArtTypeTxt.setText(auditArtBean.pictureType);
        holder.auditClassTxt.setText(auditArtBean.className);
        // thumbnailPath is passed to the loader as given, with no base URL prefix.
        ImageGlideUtil.squareImgFromNetwork(context, holder.auditImg, auditArtBean.thumbnailPath);
        // For example, student "A" at campus "B" displays as "A(B)".
        holder.auditStuNameTxt.setText(auditArtBean.stuName + "(" + auditArtBean.campus + ")");
        holder.auditTeaNameTxt.setText("指导教师：" + auditArtBean.teaName);
        holder.auditTimeTxt.setText(auditArtBean.submitTime);
    }

    @Override
    public int getItemCount() {
        return auditArtBeans == null ? 0 : auditArtBeans.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView auditImg;
        TextView auditArtNameTxt;
        TextView auditArtTypeTxt;
        TextView auditTeaNameTxt;
        TextView auditTimeTxt;
        TextView auditStuNameTxt;
        TextView auditClassTxt;
        /**
         * This view and the one below get no data on bind; they only act as the refuse and pass
         * triggers for the row.
         */
        TextView auditRefuseTxt;
        TextView auditPassTxt;

        public ViewHolder(View viewItem) {
            super(viewItem);
            auditImg = (ImageView) viewItem.findViewById(R.id.audit_img);
            auditImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position shifted down by one, e.g. the row at position 0 reports
                    // -1 and the row at position 4 reports 3.
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            auditArtNameTxt = (TextView) viewItem.findViewById(R.id.audit_art_name_txt);
            auditArtTypeTxt = (TextView) viewItem.findViewById(R.id.audit_art_type_txt);
            auditTeaNameTxt = (TextView) viewItem.findViewById(R.id.audit_tea_name_txt);
            auditTimeTxt = (TextView) viewItem.findViewById(R.id.audit_time_txt);
            auditStuNameTxt = (TextView) viewItem.findViewById(R.id.audit_stu_name_txt);
            auditClassTxt = (TextView) viewItem.findViewById(R.id.audit_class_txt);
            auditRefuseTxt = (TextView) viewItem.findViewById(R.id.audit_refuse_txt);
            auditRefuseTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuse and pass share the same callback shape, so only v.getId() separates
                    // them from each other and from the thumbnail tap.
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            auditPassTxt = (TextView) viewItem.findViewById(R.id.audit_pass_txt);
            auditPassTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
        }
    }
}
