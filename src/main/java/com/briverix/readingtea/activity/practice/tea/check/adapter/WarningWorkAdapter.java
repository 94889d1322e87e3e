/*
 * Adapts a list of WarningWorkBean records for an AdapterView, one report_work_item row each. A
 * row shows the submit time, work name, submitter, a report-status label and a work-type icon.
 * getView follows the convertView-and-tag holder pattern: views are looked up once when a row is
 * first inflated, then cached in its tag for reuse. The status label and icon are chosen by
 * comparing numeric codes from the bean against fixed values.
 */
package com.briverix.readingtea.activity.practice.tea.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.check.bean.WarningWorkBean;

import java.util.List;

public class WarningWorkAdapter extends BaseAdapter {
    private Context context;
    private List<WarningWorkBean> workBeanList;
    private LayoutInflater inflater;

    public WarningWorkAdapter(List<WarningWorkBean> workBeanList, Context context) {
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
        // The position must be within 0..getCount()-1.
        return workBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder stored as the tag. Otherwise the holder stored earlier is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.report_work_item, parent, false);
            holder = new ViewHolder();
            holder.createTimeTxt = (TextView) convertView.findViewById(R.id.check_work_second_title_txt);
            holder.informStateTxt = (TextView) convertView.findViewById(R.id.inform_state_txt);
            holder.workNameTxt = (TextView) convertView.findViewById(R.id.check_work_name_txt);
            holder.checkWorkIcImg = (ImageView) convertView.findViewById(R.id.check_work_ic_tea_img);
            holder.submitNameTxt = (TextView) convertView.findViewById(R.id.check_submit_name_txt);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WarningWorkBean bean = workBeanList.get(position);
        holder.createTimeTxt.setText(bean.getSubmitTime());
        holder.workNameTxt.setText(bean.getWorkName());
        holder.submitNameTxt.setText("提交人:"+bean.getSubmitName());
        // The reported state shows "被N人举报" (reported by N people) in red, so a count of 3 gives
        // "被3人举报". The other three handled codes show fixed labels in the my_back color.
        if (9604002 == bean.getInformState()){
            holder.informStateTxt.setText("被"+bean.getInformCount()+"人举报");
            holder.informStateTxt.setTextColor(context.getResources().getColor(R.color.red));
        }else if (9604001==bean.getInformState()){
            holder.informStateTxt.setText("正常");
            holder.informStateTxt.setTextColor(context.getResources().getColor(R.color.my_back));
        }else if (9604004==bean.getInformState()){
            holder.informStateTxt.setText("已恢复");
            holder.informStateTxt.setTextColor(context.getResources().getColor(R.color.my_back));
        }else if (9604003==bean.getInformState()){
            holder.informStateTxt.setText("已退回");
            holder.informStateTxt.setTextColor(context.getResources().getColor(R.color.my_back));
        }

        // Icon by work type: class, group task, private
        if (9603001 == bean.getWorkSubject()) {
            holder.checkWorkIcImg.setImageResource(R.mipmap.ic_class_work);
        } else if (9603002 == bean.getWorkSubject()) {
            holder.checkWorkIcImg.setImageResource(R.mipmap.ic_group_task_work);
        } else if (9603003 == bean.getWorkSubject()) {
            holder.checkWorkIcImg.setImageResource(R.mipmap.ic_private_work);
        }


        return convertView;
    }

    /**
     * Caches the row's views in the row's tag, so getView skips findViewById on reused rows.
     */
    private class ViewHolder {
        public ImageView checkWorkIcImg;
        public TextView createTimeTxt;
        public TextView informStateTxt;  //举报状态
        public TextView workNameTxt;    //作业名称
        public TextView submitNameTxt;
    }
}
