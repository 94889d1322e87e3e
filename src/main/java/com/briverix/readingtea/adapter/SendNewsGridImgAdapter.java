package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briverix.readingtea.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图网格: a square cell per picture path of the caller's list (changed in place, then
 * notifyDataSetChanged); the entry "camera_default" is the cell that adds a picture.
 */
public class SendNewsGridImgAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> dataList;

    public SendNewsGridImgAdapter(Context context, ArrayList<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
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
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            int side = (int) (96 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String path = dataList.get(position);
        if (path.contains("camera_default")) {
            cell.setContentDescription("添加图片");
            Glide.with(context).clear(cell);
            cell.setImageResource(R.drawable.camera_default);
        } else {
            cell.setContentDescription(path);
            Glide.with(context).load(new File(path)).into(cell);
        }
        return cell;
    }
}
