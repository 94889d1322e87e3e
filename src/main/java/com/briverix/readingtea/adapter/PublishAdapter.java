package com.briverix.readingtea.adapter;

import android.content.Context;

import java.util.List;

/**
 * 出版社选择弹出框adapter: the same rows as the grade popup.
 */
public class PublishAdapter extends GradeAdapter {

    public PublishAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }
}
