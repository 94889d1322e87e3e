/*
 * Static wrappers around Bugly's CrashReport: start reporting with a 1000 ms report delay, enable
 * JavaScript monitoring on a WebView, and tag reports with a user id.
 */
package com.valnebex.crash;

import android.content.Context;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashUtil {

    public static void initCrash(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppReportDelay(1000);
        CrashReport.initCrashReport(context, strategy);
    }

    public static void setJavascriptMonitor(WebView webView) {
        CrashReport.setJavascriptMonitor(webView, true);
    }

    public static void setUserId(String UserId) {
        CrashReport.setUserId(UserId);
    }

}
