// Stand-in for the BoomMenu library's TextInsideCircleButton: a round button, text under the image.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

public class TextInsideCircleButton extends BoomButton {
    TextInsideCircleButton(Context context, Builder builder) {
        super(context, builder, builder.normalText, false, -1, DEFAULT_SHADOW_COLOR);
    }

    public static class Builder extends BoomButtonBuilder<Builder> {
        @Override
        public BoomButton build(Context context) {
            return new TextInsideCircleButton(context, this);
        }
    }
}
