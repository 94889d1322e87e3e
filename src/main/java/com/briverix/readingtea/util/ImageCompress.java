package com.briverix.readingtea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes smaller JPEG copies of pictures before they are uploaded.
 */
public class ImageCompress {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /** A compressed copy in the cache folder, or null when the file is no picture. */
    public static File LubanCompress(Context context, File file) {
        File out = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        return compressImage(file, out.getPath()) == null ? null : out;
    }

    /** Writes a compressed copy of src to outPath; returns outPath, or null when it can't. */
    public static String compressImage(File src, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(outPath);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            return null;
        }
        return outPath;
    }
}
