// Stand-in for the BoomMenu library's BoomButton: one button of a shown boom menu (its text, its image beside or above it).
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.nightonke.boommenu.Util;

public class BoomButton extends TextView {
    static final int DEFAULT_SHADOW_COLOR = 0x44000000;

    /** cornerRadius < 0 draws a round button. */
    BoomButton(Context context, BoomButtonBuilder<?> builder, String text, boolean imageBeside,
               float cornerRadius, int shadowColor) {
        super(context);
        setText(text);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(builder.imagePadding.left, builder.imagePadding.top, builder.imagePadding.right, builder.imagePadding.bottom);
        if (builder.normalImageRes != 0) {
            if (imageBeside) {
                setCompoundDrawablesWithIntrinsicBounds(builder.normalImageRes, 0, 0, 0);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, builder.normalImageRes, 0, 0);
            }
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF3F7FBF);
        if (cornerRadius < 0) {
            background.setShape(GradientDrawable.OVAL);
        } else {
            background.setCornerRadius(cornerRadius);
        }
        background.setStroke(Util.dp2px(2), shadowColor);
        setBackground(background);
    }
}
