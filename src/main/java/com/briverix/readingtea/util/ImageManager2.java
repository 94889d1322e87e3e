package com.briverix.readingtea.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The thumbnails of local pictures that a picture grid shows (loaded through Glide): stop() lets
 * go of the ones held in memory when the screen that showed them closes.
 */
public class ImageManager2 {
    private final Context context;

    private ImageManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageManager2 from(Context context) {
        return new ImageManager2(context);
    }

    /** Frees the thumbnails kept in memory (main thread). */
    public void stop() {
        Glide.get(context).clearMemory();
    }
}
