package com.briverix.readingtea.myView;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that is as tall as all its rows (wrap_content measures every row) and leaves vertical
 * scrolling to the ScrollView around it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
