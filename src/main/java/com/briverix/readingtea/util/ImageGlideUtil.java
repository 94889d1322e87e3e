/*
 * Loads a network picture into an ImageView through Glide in one of four ways: as is, as is with a
 * caller's listener, cropped to a circle, or with rounded corners. Each call builds its own
 * request from the given Context. The calls share no state apart from the corner size constant.
 */
package com.briverix.readingtea.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads network pictures into image views with Glide.
 */
public class ImageGlideUtil {

    /**
     * Corner radius in density-independent pixels; roundImgFromNetwork turns it into pixels, so at
     * density 2.0 it becomes 16 px.
     */
    private static final int CORNER_DP = 8;

    /** Told when a picture has loaded (with what was loaded) or could not be loaded. */
    public interface GlideRequestListener {
        void onResourceReady(Drawable resource);

        void onLoadFailed();
    }

    public static void squareImgFromNetwork(Context context, ImageView imageView, String imgUrl) {
        Glide.with(context).load(imgUrl).into(imageView);
    }

    /**
     * Makes the same plain load, but also reports the outcome to listener; both callbacks call it
     * directly, so listener must not be null.
     */
    public static void squareImgFromNetwork(Context context, ImageView imageView, String imgUrl, final GlideRequestListener listener) {
        Glide.with(context).load(imgUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onLoadFailed();
                // Returning false lets Glide go on with its usual failure handling for the target,
                // so the listener only watches.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onResourceReady(resource);
                // False here as well, so Glide still sets the drawable on imageView after the
                // listener has seen it.
                return false;
            }
        }).into(imageView);
    }

    public static void circleImgFromNetwork(Context context, ImageView imageView, String imgUrl) {
        Glide.with(context).load(imgUrl).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /** The picture with rounded corners. */
    public static void roundImgFromNetwork(Context context, ImageView imageView, String imgUrl) {
        // Turns dp into pixels and cuts off the fraction: at density 1.5 the radius is 12 px, at
        // 2.75 it is 22 px.
        int radius = (int) (CORNER_DP * context.getResources().getDisplayMetrics().density);
        Glide.with(context).load(imgUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }
}
