// Stand-in for the BoomMenu library's button builders' common part: image, text and image padding.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;

public abstract class BoomButtonBuilder<T extends BoomButtonBuilder<T>> {
    int normalImageRes;
    String normalText;
    Rect imagePadding = new Rect();

    public T normalImageRes(int normalImageRes) {
        this.normalImageRes = normalImageRes;
        return self();
    }

    public T normalText(String normalText) {
        this.normalText = normalText;
        return self();
    }

    public T imagePadding(Rect imagePadding) {
        this.imagePadding = imagePadding;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** The button view the menu shows for this builder. */
    public abstract BoomButton build(Context context);
}
