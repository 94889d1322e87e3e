/*
 * Lists artworks whose review is finished, with the same work details as the pending list plus
 * submit time, processing time, a refused or passed marker, and a refusal reason. onBindViewHolder
 * picks the marker from the bean's auditState and fills in the rest. Only the thumbnail is
 * clickable. Its tap goes to the listener from setItemClickListener with the view, the adapter
 * position minus one and the view id. The Context captured when a row is created is reused for
 * image loading.
 */
package com.briverix.readingtea.activity.picture.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class AuditProsessedAdapter extends RecyclerView.Adapter<AuditProsessedAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;

    /**
     * Read by index on bind; a null list yields zero rows.
     */
    private List<AuditArtBean> auditArtBeans;

    public AuditProsessedAdapter(List<AuditArtBean> auditArtBeans) {
        this.auditArtBeans = auditArtBeans;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the image load in onBindViewHolder, which always runs after the holder has been
        // created here.
        context = parent.getContext();
        View viewId = LayoutInflater.from(context).inflate(R.layout.audit_art_processed_item, parent, false);
        return new ViewHolder(viewId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AuditArtBean auditArtBean = auditArtBeans.get(position);
        // refuse reason; audit state "2" means refused
        if (TextUtils.equals("2", auditArtBean.auditState)) {
            holder.auditRefuseTxt.setVisibility(View.VISIBLE);
            // Both markers are set on every bind because holders are recycled; a row last bound as
            // refused would otherwise keep its refuse marker.
            holder.auditPassTxt.setVisibility(View.GONE);
            // For example, a refusalReasons value of "blurry" shows as the fixed label followed by
            // "blurry"; a null reason shows as "null".
            holder.auditRefuseReasonTxt.setText("拒绝理由:" + auditArtBean.refusalReasons);
        } else {
            holder.auditRefuseTxt.setVisibility(View.GONE);
            holder.auditPassTxt.setVisibility(View.VISIBLE);
            // Clearing the text stops a reason left by a previously refused row from showing on a
            // passed one.
            holder.auditRefuseReasonTxt.setText("");
        }

        // time handle
        holder.auditTimeTxt.setText("处理时间:" + auditArtBean.auditTime);

        holder.auditArtNameTxt.setText(auditArtBean.workName);
        holder.auditArtTypeTxt.setText(auditArtBean.pictureType);
        holder.auditClassTxt.setText(auditArtBean.className);
        ImageGlideUtil.squareImgFromNetwork(context, holder.auditImg, auditArtBean.thumbnailPath);
        holder.auditStuNameTxt.setText(auditArtBean.stuName + "(" + auditArtBean.campus + ")");
        holder.auditTeaNameTxt.setText("指导教师：" + auditArtBean.teaName);
        // The submit time gets its own label here, separate from the processing time above.
        holder.auditSubmitTimeTxt.setText("提交时间:" + auditArtBean.submitTime);
    }

    @Override
    public int getItemCount() {
        return auditArtBeans == null ? 0 : auditArtBeans.size();
    }

    /**
     * Only auditImg gets a click listener; auditRefuseTxt and auditPassTxt serve purely as status
     * markers switched by visibility in onBindViewHolder.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView auditImg;
        TextView auditArtNameTxt;
        TextView auditArtTypeTxt;
        TextView auditTeaNameTxt;
        TextView auditSubmitTimeTxt;
        TextView auditTimeTxt;
        TextView auditStuNameTxt;
        TextView auditClassTxt;
        TextView auditRefuseReasonTxt;
        TextView auditRefuseTxt;
        TextView auditPassTxt;

        public ViewHolder(View viewId) {
            super(viewId);
            auditImg = (ImageView) viewId.findViewById(R.id.audit_img);
            auditImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row at position 2 reports index 1 together with the image's id.
                    itemClickListener.onItemClick(v, getAdapterPosition() - 1, v.getId());
                }
            });
            auditArtNameTxt = (TextView) viewId.findViewById(R.id.audit_art_name_txt);
            auditArtTypeTxt = (TextView) viewId.findViewById(R.id.audit_art_type_txt);
            auditTeaNameTxt = (TextView) viewId.findViewById(R.id.audit_tea_name_txt);
            auditSubmitTimeTxt = (TextView) viewId.findViewById(R.id.audit_submit_time_txt);
            auditTimeTxt = (TextView) viewId.findViewById(R.id.audit_time_txt);
            auditStuNameTxt = (TextView) viewId.findViewById(R.id.audit_stu_name_txt);
            auditClassTxt = (TextView) viewId.findViewById(R.id.audit_class_txt);
            auditRefuseReasonTxt = (TextView) viewId.findViewById(R.id.audit_refuse_reason_txt);
            auditRefuseTxt = (TextView) viewId.findViewById(R.id.audit_refuse_txt);
            auditPassTxt = (TextView) viewId.findViewById(R.id.audit_pass_txt);

        }
    }
}
