package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.ClassLevel;

import java.util.List;

/**
 * 选择班级的弹出框adapter: a row per class with its name and a box showing ClassLevel.ischecked.
 * The screens toggle the box and the flag themselves on a row tap.
 */
public class Level_Adapter extends BaseAdapter {
    private Context context;
    private List<ClassLevel> dataList;

    public Level_Adapter(Context context, List<ClassLevel> dataList) {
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
            convertView = View.inflate(context, R.layout.level_listview_item, null);
        }
        ClassLevel level = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.level_tv)).setText(level.getCname());
        ((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(level.isIschecked());
        return convertView;
    }
}
