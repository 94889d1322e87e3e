package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's list (changed in place, then notifyDataSetChanged): one row
 * layout per item, filled by bind.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;
    private final int layout;

    protected RowAdapter(Context context, List<T> dataList, int layout) {
        this.context = context;
        this.dataList = dataList;
        this.layout = layout;
    }

    /** A new row: the layout inflated. */
    protected View newRow() {
        return View.inflate(context, layout, null);
    }

    /** Fills a row with its item. */
    protected abstract void bind(View row, T item);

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
            convertView = newRow();
        }
        bind(convertView, dataList.get(position));
        return convertView;
    }
}
