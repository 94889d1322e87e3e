/*
 * Shows a list of ReportPersonBean rows through TextRowsAdapter. The constructor hands over the
 * row layout and three text view ids, and texts returns each bean's reporter name, reason and time
 * as three strings in the same order as those ids.
 */
package com.briverix.readingtea.activity.practice.tea.report.adapter;

import android.content.Context;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.report.bean.ReportPersonBean;
import com.briverix.readingtea.adapter.TextRowsAdapter;

import java.util.List;

/**
 * The reports of a submission: reporter, reason, time.
 */
public class ReportPersonAdapter extends TextRowsAdapter<ReportPersonBean> {

    public ReportPersonAdapter(List<ReportPersonBean> beans, Context context) {
        super(beans, context, R.layout.report_person_item, R.id.report_person_name_txt, R.id.report_person_reason_txt, R.id.report_person_time_txt);
    }

    @Override
    protected String[] texts(ReportPersonBean bean) {
        return new String[]{bean.getName(), bean.getInformReason(), bean.getInformTime()};
    }
}
