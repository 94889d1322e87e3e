package com.briverix.readingtea.activity.practice.tea.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.report.bean.ReportPersonBean;

import java.util.List;

/**
 * The reports of a submission: reporter, reason, time.
 */
public class ReportPersonAdapter extends RecyclerView.Adapter<ReportPersonAdapter.ViewHolder> {
    private final List<ReportPersonBean> beans;
    private final LayoutInflater inflater;

    public ReportPersonAdapter(List<ReportPersonBean> beans, Context context) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.report_person_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportPersonBean bean = beans.get(position);
        holder.nameTxt.setText(bean.getName());
        holder.reasonTxt.setText(bean.getInformReason());
        holder.timeTxt.setText(bean.getInformTime());
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTxt;
        final TextView reasonTxt;
        final TextView timeTxt;

        ViewHolder(View itemView) {
            super(itemView);
            nameTxt = itemView.findViewById(R.id.report_person_name_txt);
            reasonTxt = itemView.findViewById(R.id.report_person_reason_txt);
            timeTxt = itemView.findViewById(R.id.report_person_time_txt);
        }
    }
}
