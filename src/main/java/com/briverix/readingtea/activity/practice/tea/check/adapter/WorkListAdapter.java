/*
 * Adapts a list of WorkBean records for an AdapterView, one check_work_tea_item row each. A row
 * shows a work-type icon, the name, a finished-over-total count, the create and end times, and an
 * optional class or course name. getView uses the convertView-and-tag holder pattern, so views are
 * looked up once per inflated row. Non-empty times pass through CommonUtil.strToFormatDate and are
 * shown after a label.
 */
package com.briverix.readingtea.activity.practice.tea.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.bean.WorkBean;
import com.briverix.readingtea.config.CommonUtil;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {
    private Context context;
    private List<WorkBean> workBeanList;
    private LayoutInflater inflater;

    public WorkListAdapter(List<WorkBean> workBeanList, Context context) {
        this.workBeanList = workBeanList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return workBeanList == null ? 0 : workBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return workBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView triggers inflation and a fresh holder stored as the tag. A recycled
        // row reads its holder back instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.check_work_tea_item, parent, false);
            holder = new ViewHolder();
            holder.createTimeTxt = (TextView) convertView.findViewById(R.id.check_work_second_title_txt);
            holder.endTimeTxt = (TextView) convertView.findViewById(R.id.check_work_third_title_txt);
            holder.finishNumTxt = (TextView) convertView.findViewById(R.id.check_work_finish_num_txt);
            holder.workNameTxt = (TextView) convertView.findViewById(R.id.check_work_name_txt);
            holder.image = (ImageView) convertView.findViewById(R.id.check_work_ic_tea_img);
            holder.checkWorkClassNamext = (TextView) convertView.findViewById(R.id.check_work_class_name_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text and visibility below is set on each call, so a recycled row shows this item's
        // data rather than the previous one's.
        WorkBean bean = workBeanList.get(position);

        // Icon by work type: class, group task, private
        if (9603001 == bean.getWorkSubject()) {
            holder.image.setImageResource(R.mipmap.ic_class_work);
        } else if (9603002 == bean.getWorkSubject()) {
            holder.image.setImageResource(R.mipmap.ic_group_task_work);
        } else if (9603003 == bean.getWorkSubject()) {
            holder.image.setImageResource(R.mipmap.ic_private_work);
        }

        holder.workNameTxt.setText(bean.getWorkName());
        // Shows finished over total, so 12 finished out of 30 reads "12/30".
        holder.finishNumTxt.setText(bean.getWorkFinishCount() + "/" + bean.getWorkCount());
        // An empty create time is set as it is, without the "布置时间" (assigned time) label. A
        // non-empty one is formatted by strToFormatDate and shown after that label.
        if (TextUtils.isEmpty(bean.getCreateTime())) {
            holder.createTimeTxt.setText(bean.getCreateTime());
        } else {
            holder.createTimeTxt.setText("布置时间" + CommonUtil.strToFormatDate(bean.getCreateTime(), null));
        }
        // The end time follows the same rule with the "结束时间" (end time) label.
        if (TextUtils.isEmpty(bean.getEndTime())) {
            holder.endTimeTxt.setText(bean.getEndTime());
        } else {
            holder.endTimeTxt.setText("结束时间" + CommonUtil.strToFormatDate(bean.getEndTime(), null));
        }
        // The class or course name view is hidden when the name is empty and made visible again
        // otherwise, so a recycled row never keeps a hidden state or an old name.
        if (TextUtils.isEmpty(bean.getClassOrCourseName())) {
            holder.checkWorkClassNamext.setVisibility(View.GONE);
        } else {
            holder.checkWorkClassNamext.setVisibility(View.VISIBLE);
            holder.checkWorkClassNamext.setText(bean.getClassOrCourseName());
        }

        return convertView;
    }

    /**
     * Holds the row's views, kept in the row's tag so later getView calls skip the lookups.
     */
    private class ViewHolder {
        public ImageView image;
        public TextView checkWorkClassNamext;
        public TextView createTimeTxt;
        public TextView endTimeTxt;
        public TextView finishNumTxt;
        public TextView workNameTxt;
    }
}
