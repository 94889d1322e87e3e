package com.briverix.readingtea.activity.arithmetic.adapter;

import android.content.Context;

import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.TreeAdapter;

import java.util.List;

/**
 * 算式库的树: folders (units) and their equations; the ticked equations are what the teacher picks.
 */
public class SelectAdapter extends TreeAdapter<Node> {

    public SelectAdapter(Context context, List<Node> rootNodes) {
        super(context, rootNodes);
    }
}
