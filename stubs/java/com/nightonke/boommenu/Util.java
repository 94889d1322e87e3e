// Stand-in for the BoomMenu library's Util: unit conversion, enum lookup by value.
package com.nightonke.boommenu;

import android.content.res.Resources;

import java.util.function.ToIntFunction;

public class Util {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The constant of an enum with the given value, else otherwise. */
    public static <E> E byValue(E[] all, ToIntFunction<E> valueOf, int value, E otherwise) {
        for (E e : all) {
            if (valueOf.applyAsInt(e) == value) {
                return e;
            }
        }
        return otherwise;
    }
}
