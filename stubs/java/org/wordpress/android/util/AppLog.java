// Stand-in for the WordPress editor library's logger (org.wordpress.android.util.AppLog): writes to the Android log under the area's name.
package org.wordpress.android.util;

import android.util.Log;

public class AppLog {
    /** Log areas. */
    public enum T {
        EDITOR
    }

    public static void d(T tag, String message) {
        Log.d("WordPress-" + tag.name(), message);
    }
}
