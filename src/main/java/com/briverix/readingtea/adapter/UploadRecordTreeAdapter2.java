package com.briverix.readingtea.adapter;

import android.content.Context;

import java.util.List;

/**
 * 录词组的课文树 (Record_select_tree): the dictation lesson tree where one lesson is chosen to file
 * a word-group recording under; like the reading upload tree, a tick clears every other tick.
 */
public class UploadRecordTreeAdapter2 extends UploadRecordTreeAdapter {

    public UploadRecordTreeAdapter2(Context context, List<Node> rootNodes) {
        super(context, rootNodes);
    }
}
