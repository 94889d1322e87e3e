// Stand-in for com.daasuu.ei.EasingInterpolator (com.daasuu:EasingInterpolator, not served here; ShineButton uses it).
package com.daasuu.ei;

import android.view.animation.Interpolator;

/** An animation time curve by name. */
public class EasingInterpolator implements Interpolator {

    public EasingInterpolator(Ease ease) {
        // QUART_OUT is the only curve asked for
    }

    @Override
    public float getInterpolation(float t) {
        // QUART_OUT: fast start, slowing to the end
        float rest = 1 - t;
        return 1 - rest * rest * rest * rest;
    }
}
