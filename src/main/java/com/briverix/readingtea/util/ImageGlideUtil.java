package com.briverix.readingtea.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads network pictures into image views with Glide.
 */
public class ImageGlideUtil {

    public static void squareImgFromNetwork(Context context, ImageView imageView, String imgUrl) {
        Glide.with(context).load(imgUrl).into(imageView);
    }

    public static void circleImgFromNetwork(Context context, ImageView imageView, String imgUrl) {
        Glide.with(context).load(imgUrl).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
