package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.briverix.readingtea.R;

/**
 * 年级选择弹出框adapter: one text row (number_item) per entry; the caller's click handler reads
 * its own list by position.
 */
public class GradeAdapter extends BaseAdapter {
    private Context context;
    private List<String> dataList;

    public GradeAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.number_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_number)).setText(dataList.get(position));
        return convertView;
    }
}
