// Stand-in for Tencent Bugly's upgrade module (an outside update service, not rebuilt): the settings are kept and no update is ever offered.
package com.tencent.bugly.beta;

import android.content.Context;

public class Beta {

    public static boolean autoInit = true;
    public static long initDelay = 3000;
    public static boolean autoCheckUpgrade = true;

    public static void init(Context context, boolean isDebug) {
    }
}
