package com.briverix.readingtea.activity.practice.stu.check.adapter;

import android.content.Context;

import com.briverix.readingtea.activity.practice.stu.check.bean.ClassmateWorkBean;
import com.briverix.readingtea.activity.practice.tea.check.adapter.ClassWorkDetailStuListAdapter;
import com.briverix.readingtea.activity.practice.tea.check.bean.ClassWorkStudentBean;
import com.briverix.readingtea.myInterface.OnItemClickListener;
import com.briverix.readingtea.util.JsonUtils;

import java.util.AbstractList;
import java.util.List;

/**
 * The classmates' submissions of a homework, shown as the teacher's list of a class's submissions
 * shows them (a classmate's submission has the same fields). Follows the list it is given.
 */
public class ClassmateListAdapter extends ClassWorkDetailStuListAdapter {

    public ClassmateListAdapter(final List<ClassmateWorkBean> beans, Context context) {
        super(beans == null ? null : new AbstractList<ClassWorkStudentBean>() {
            @Override
            public ClassWorkStudentBean get(int index) {
                return JsonUtils.jsonToJavaBean(JsonUtils.JavaBeanToJson(beans.get(index)), ClassWorkStudentBean.class);
            }

            @Override
            public int size() {
                return beans.size();
            }
        }, context);
    }

    public void setClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
