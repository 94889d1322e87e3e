// Stand-in for EasingInterpolator's Ease (com.daasuu:EasingInterpolator, not served here; ShineButton uses it).
package com.daasuu.ei;

/** The easing curves ShineButton asks for. */
public enum Ease {
    QUART_OUT
}
