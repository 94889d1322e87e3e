/*
 * Shows a message as a short Android toast for any caller holding a Context.
 */
package com.briverix.readingtea.config;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
