/*
 * Draws the picture clipped to the view's full bounds, with corners rounded at a fixed 8 dp
 * radius.
 */
package com.briverix.readingtea.myView.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its picture with rounded corners.
 */
public class RoundedImageView extends AppCompatImageView {

    private static final float CORNER_DP = 8;
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts dp to pixels on each draw: at density 3 the radius is 24 px.
        float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // Save and restore keep the clip from reaching whatever is drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
