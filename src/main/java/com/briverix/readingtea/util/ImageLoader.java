package com.briverix.readingtea.util;

import android.widget.ImageView;

/**
 * Loads network pictures into list rows (util/ViewHolder). Glide does the loading, queueing and
 * caching, so one loader serves every caller.
 */
public class ImageLoader {
    /** The order in which queued pictures load. */
    public enum Type {
        LIFO
    }

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(String url, ImageView imageView) {
        ImageGlideUtil.squareImgFromNetwork(imageView.getContext(), imageView, url);
    }
}
