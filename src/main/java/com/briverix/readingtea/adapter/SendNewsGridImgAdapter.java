/*
 * Shows a list of picture paths as fixed square grid cells built in code, loading each file
 * through Glide; any path containing "camera_default" shows the add-picture drawable instead.
 */
package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.briverix.readingtea.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图网格: a square cell per picture path of the caller's list (changed in place, then
 * notifyDataSetChanged); the entry "camera_default" is the cell that adds a picture.
 */
public class SendNewsGridImgAdapter extends RowAdapter<String> {

    public SendNewsGridImgAdapter(Context context, ArrayList<String> dataList) {
        // Layout 0 is never inflated, because newRow is overridden.
        super(context, dataList, 0);
    }

    @Override
    protected View newRow() {
        ImageView cell = new ImageView(context);
        // 96 dp in pixels, e.g. 192 px at density 2.0.
        int side = (int) (96 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return cell;
    }

    @Override
    protected void bind(View row, String path) {
        ImageView cell = (ImageView) row;
        if (path.contains("camera_default")) {
            cell.setContentDescription("添加图片");
            // Clearing first stops a pending Glide load on a recycled cell from replacing the
            // camera image.
            Glide.with(context).clear(cell);
            cell.setImageResource(R.drawable.camera_default);
        } else {
            cell.setContentDescription(path);
            Glide.with(context).load(new File(path)).into(cell);
        }
    }
}
