// Stand-in for Tencent Bugly (a crash-report and upgrade service, not rebuilt: the served SDK calls its outside servers): it keeps the app id.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }
}
