// Stand-in for the BoomMenu library's BoomButton: one button of a shown boom menu (its text, its image beside or above it).
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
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
        if (builder.normalImageRes != 0) {
            // The padding is the image's own: it insets the image within the image's place, not the text.
            Drawable image = context.getDrawable(builder.normalImageRes);
            Rect padding = builder.imagePadding;
            Drawable padded = new InsetDrawable(image, padding.left, padding.top, padding.right, padding.bottom);
            padded.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            setCompoundDrawables(imageBeside ? padded : null, imageBeside ? null : padded, null, null);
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
