package com.briverix.readingtea.activity.practice.tea.group.tree;

import android.content.Context;

import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.TreeAdapter;

import java.util.List;

/**
 * A class tree (classes, groups, students) as indented rows; ticking a class or a group ticks or
 * unticks everything under it.
 */
public class GroupTreeAdapter extends TreeAdapter<GroupTreeNode> {

    public GroupTreeAdapter(Context context, List<GroupTreeNode> rootNodes) {
        super(context, rootNodes);
    }

    @Override
    protected void setChecked(GroupTreeNode node, boolean checked) {
        super.setChecked(node, checked);
        for (Node child : node.getChildren()) {
            setChecked((GroupTreeNode) child, checked);
        }
    }
}
