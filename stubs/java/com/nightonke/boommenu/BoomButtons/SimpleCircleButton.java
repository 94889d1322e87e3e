// Stand-in for the BoomMenu library's SimpleCircleButton: an image-only button, round or with rounded corners.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

public class SimpleCircleButton extends BoomButton {
    SimpleCircleButton(Context context, Builder builder) {
        super(context, builder, null, false, builder.round ? -1 : builder.buttonCornerRadius, DEFAULT_SHADOW_COLOR);
    }

    public static class Builder extends BoomButtonBuilder<Builder> {
        boolean round = true;
        int buttonCornerRadius;

        public Builder isRound(boolean round) {
            this.round = round;
            return this;
        }

        /** The shadow here is the button's outline, so it follows buttonCornerRadius. */
        public Builder shadowCornerRadius(int radius) {
            return this;
        }

        public Builder buttonCornerRadius(int radius) {
            buttonCornerRadius = radius;
            return this;
        }

        @Override
        public BoomButton build(Context context) {
            return new SimpleCircleButton(context, this);
        }
    }
}
