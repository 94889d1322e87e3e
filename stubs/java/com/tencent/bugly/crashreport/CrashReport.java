// Stand-in for Tencent Bugly's crash report (an outside service, not rebuilt): the settings are kept and nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.webkit.WebView;

public class CrashReport {

    static UserStrategy strategy;
    static String userId;

    public static class UserStrategy {
        long appReportDelay;

        public UserStrategy(Context context) {
        }

        public void setAppReportDelay(long delay) {
            appReportDelay = delay;
        }
    }

    public static void initCrashReport(Context context, UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    public static void setJavascriptMonitor(WebView webView, boolean autoInject) {
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
