package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.briverix.readingtea.R;

/**
 * 年级选择弹出框adapter: one text row (number_item) per entry; the caller's click handler reads
 * its own list by position.
 */
public class GradeAdapter extends RowAdapter<String> {
    public GradeAdapter(Context context, List<String> dataList) {
        super(context, dataList, R.layout.number_item);
    }

    @Override
    protected void bind(View convertView, String item) {
        ((TextView) convertView.findViewById(R.id.tv_number)).setText(item);
    }
}
