package com.briverix.readingtea.adapter;

import android.content.Context;

import java.util.List;

/**
 * 上传录音的课文树: the resource tree where one lesson is chosen to file a recording under; a
 * tick clears every other tick.
 */
public class UploadRecordTreeAdapter extends TreeAdapter<Node> {

    public UploadRecordTreeAdapter(Context context, List<Node> rootNodes) {
        super(context, rootNodes);
    }

    @Override
    protected void setChecked(Node node, boolean checked) {
        for (Node other : allNodes) {
            other.setChecked(false);
        }
        node.setChecked(checked);
    }
}
