/*
 * Turns a drawable into a bitmap, and writes a bitmap as a JPEG into the shared image collection
 * through MediaStore. Saving runs on a new thread. The result is posted through a main-looper
 * Handler, so the callback always runs on the main thread.
 */
package com.briverix.readingtea.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Pictures to bitmaps, and bitmaps into the system photo album.
 */
public class FileUtil {

    /** Told on the main thread whether a picture went into the album. */
    public interface SaveResultCallback {
        void onSavedSuccess();

        void onSavedFailed();
    }

    /** The drawable as a bitmap, or null when there is none. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap object is returned; any other drawable is rendered into a
        // new bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables without one, such as a plain colour, so both sides
        // are kept at least 1 px.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // setBounds changes the drawable's own bounds as a side effect.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the album (Pictures folder), named after the last part of imgUrl,
     * on a background thread; a null bitmap fails.
     */
    public static void saveImgToSystem(final Context context, final Bitmap bitmap, final String imgUrl, final SaveResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap fails without touching MediaStore. Either way the callback is
                // called, so it must not be null.
                final boolean saved = bitmap != null && save(context.getContentResolver(), bitmap, imgUrl);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            callback.onSavedSuccess();
                        } else {
                            callback.onSavedFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean save(ContentResolver resolver, Bitmap bitmap, String imgUrl) {
        String name = imgUrl == null ? "" : imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
        ContentValues values = new ContentValues();
        // The time prefix keeps names apart: "b.png" becomes "<millis>_b.png.jpg".
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "_" + name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android Q; below that, MediaStore picks the folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Returns false on any failure: no row inserted, no stream, compress returning false,
            // or an exception. Try-with-resources closes the stream.
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
