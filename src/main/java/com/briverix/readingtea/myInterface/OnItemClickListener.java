package com.briverix.readingtea.myInterface;

import android.view.View;

/**
 * A tap on a view of a list row: the row's position and the id of the tapped view.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position, long id);
}
