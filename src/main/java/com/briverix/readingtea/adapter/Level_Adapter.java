package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.ClassLevel;

import java.util.List;

/**
 * 选择班级的弹出框adapter: a row per class with its name and a box showing ClassLevel.ischecked.
 * The screens toggle the box and the flag themselves on a row tap.
 */
public class Level_Adapter extends RowAdapter<ClassLevel> {
    public Level_Adapter(Context context, List<ClassLevel> dataList) {
        super(context, dataList, R.layout.level_listview_item);
    }

    @Override
    protected void bind(View convertView, ClassLevel level) {
        ((TextView) convertView.findViewById(R.id.level_tv)).setText(level.getCname());
        ((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(level.isIschecked());
    }
}
