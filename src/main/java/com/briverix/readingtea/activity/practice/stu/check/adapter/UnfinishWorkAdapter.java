/*
 * Turns a list of student homework rows into ListView rows: getCount sizes the list, and getView
 * fills one new or recycled row per position with an icon chosen by workSubject, the homework
 * name, the teacher and two labelled, formatted times.
 */
package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.stu.check.bean.UnfinishWorkBean;
import com.briverix.readingtea.config.CommonUtil;

import java.util.List;

/**
 * Rows of the student's practice homework list (the teacher's list row): an icon by who the
 * homework is for, name, teacher, when set and when due. Shows the list it is given, as it is now.
 */
public class UnfinishWorkAdapter extends BaseAdapter {
    private final List<? extends UnfinishWorkBean> beans;
    private final LayoutInflater inflater;

    public UnfinishWorkAdapter(List<? extends UnfinishWorkBean> beans, Context context) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never asks for a view or an item.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, but every view below is set again for each position,
        // so no text or icon from an earlier row survives.
        if (view == null) {
            view = inflater.inflate(R.layout.check_work_tea_item, parent, false);
        }
        UnfinishWorkBean bean = beans.get(position);
        // workSubject 9603002 (groups) picks the group icon and 9603003 (chosen students) the
        // private one; any other value, 9603001 classes included, picks the class icon.
        int subject = bean.getWorkSubject();
        ((ImageView) view.findViewById(R.id.check_work_ic_tea_img)).setImageResource(subject == 9603002
                ? R.mipmap.ic_group_task_work : subject == 9603003 ? R.mipmap.ic_private_work : R.mipmap.ic_class_work);
        ((TextView) view.findViewById(R.id.check_work_name_txt)).setText(bean.getWorkName());
        ((TextView) view.findViewById(R.id.check_work_class_name_txt)).setText(bean.getTeacherName());
        ((TextView) view.findViewById(R.id.check_work_second_title_txt)).setText(dated("布置时间", bean.getCreateTime()));
        ((TextView) view.findViewById(R.id.check_work_third_title_txt)).setText(dated("结束时间", bean.getEndTime()));
        return view;
    }

    /**
     * A null or empty time yields an empty line rather than a lone label; otherwise the label is
     * followed directly by the time as CommonUtil.strToFormatDate renders it.
     */
    private static String dated(String label, String time) {
        return TextUtils.isEmpty(time) ? "" : label + CommonUtil.strToFormatDate(time, null);
    }
}
