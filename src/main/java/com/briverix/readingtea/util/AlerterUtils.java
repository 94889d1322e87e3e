/*
 * Lays a coloured text banner over the top of the activity's content and removes it three seconds
 * later. Nothing is shown when the activity has no content view.
 */
package com.briverix.readingtea.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A short message shown as a coloured banner at the top of the screen.
 */
public class AlerterUtils {

    private static final long SHOW_MILLIS = 3000;

    public static void showAlerter(Activity activity, String title, String text, int colorRes) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final TextView banner = new TextView(activity);
        // Shows the title alone when text is null or empty; otherwise title and text go on two
        // lines.
        banner.setText(TextUtils.isEmpty(text) ? title : title + "\n" + text);
        banner.setTextColor(0xFFFFFFFF);
        banner.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        // 16 dp of padding, e.g. 32 px at density 2.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);
        // FrameLayout params with Gravity.TOP overlay the banner at the top of the content, so
        // banners from repeated calls stack in the same place.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The banner is removed only if it is still attached, in case it was taken off in
                // the meantime.
                if (banner.getParent() != null) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }
            }
        }, SHOW_MILLIS);
    }
}
