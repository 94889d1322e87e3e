/*
 * Feeds a ListView of class or course names, each row showing a name and a check box that mirrors
 * the bean's checked flag. Rows are recycled through a ViewHolder stored as the view tag, so
 * changing a bean's flag and calling notifyDataSetChanged redraws the boxes.
 */
package com.briverix.readingtea.activity.practice.tea.make.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.make.bean.ClassBean;

import java.util.List;

/**
 * 选择班级、课程的弹出框adapter
 */
public class ClassPupopAdapter extends BaseAdapter {
    private Context context;
    private List<ClassBean> dataList;//数据

    public ClassPupopAdapter(Context context, List<ClassBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows nothing instead of failing.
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
        ViewHolder holder;
        // A recycled row already carries its holder as its tag; only a freshly inflated row looks
        // its views up.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.level_listview_item, null);
            holder.level_tv = (TextView) convertView.findViewById(R.id.level_tv);
            holder.checkbox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        }
        ClassBean bean = dataList.get(position);
        holder.level_tv.setText(bean.getClassOrCoursename());
        // Set on every bind, checked or not, so a recycled row does not keep the previous item's
        // state.
        holder.checkbox.setChecked(bean.isIschecked());
        return convertView;
    }

    public static class ViewHolder {
        public TextView level_tv;
        public CheckBox checkbox;
    }
}
