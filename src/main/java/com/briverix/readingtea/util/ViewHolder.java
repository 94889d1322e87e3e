/*
 * Caches the child views of one list row so that adapters avoid repeated lookups. get either
 * inflates a new row and stores the holder in its tag, or takes the holder back from a recycled
 * row's tag and updates its position. getView looks each id up once and keeps it in a SparseArray,
 * and the setters return the holder so calls can be chained.
 */
package com.briverix.readingtea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Inflating against the parent without attaching lets the row use the parent's layout
        // parameters, while the adapter adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled row must have been made by this class, because its tag is cast to ViewHolder
        // and used directly.
        ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        mViewHolder.mPosition = position;
        return mViewHolder;
    }

    public View getConvertView() {
        return mConvertView;
    }


    /**
     * 通过viewId获取对应的控件，如果没有创建则创建一个后存入SparseArray
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Found views are stored under their id, so repeated setText or setImage calls on a
        // recycled row skip the lookup.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }


    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }


    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, (ImageView) getView(viewId));
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
