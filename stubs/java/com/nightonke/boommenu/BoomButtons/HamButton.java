// Stand-in for the BoomMenu library's HamButton: a wide button, image beside the text and its sub text.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

import com.nightonke.boommenu.Util;

public class HamButton extends BoomButton {
    HamButton(Context context, Builder builder) {
        // Text and sub text share one view here, while the library's HamButton shows them
        // separately.
        super(context, builder, builder.subNormalText == null ? builder.normalText
                : builder.normalText + "\n" + builder.subNormalText, true, Util.dp2px(5), builder.shadowColor);
    }

    public static class Builder extends BoomButtonBuilder<Builder> {
        String subNormalText;
        int shadowColor = DEFAULT_SHADOW_COLOR;

        public Builder subNormalText(String subNormalText) {
            this.subNormalText = subNormalText;
            return this;
        }

        public Builder shadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        @Override
        public BoomButton build(Context context) {
            return new HamButton(context, this);
        }
    }
}
