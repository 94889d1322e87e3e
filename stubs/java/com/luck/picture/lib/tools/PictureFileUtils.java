// Stand-in for PictureSelector's PictureFileUtils: the picker's own cache (compressed copies).
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/**
 * Creates picture_cache in app cache; clearing tries deleting each direct entry.
 */
public final class PictureFileUtils {
    private static final String CACHE_DIR = "picture_cache";

    private PictureFileUtils() {
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
