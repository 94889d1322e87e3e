// Stand-in for the iFlytek usage statistics FlowerCollector (reports to an outside service): it only counts the pages in view.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    private static int pagesShown;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        pagesShown++;
    }

    public static void onPageEnd(String page) {
        pagesShown--;
    }
}
