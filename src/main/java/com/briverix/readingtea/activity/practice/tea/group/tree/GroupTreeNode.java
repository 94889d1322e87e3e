package com.briverix.readingtea.activity.practice.tea.group.tree;

import com.briverix.readingtea.adapter.Node;

/**
 * A row of a class tree: a class, a group or a student (text = name, id = its id; a class or
 * group also has its id as value).
 */
public class GroupTreeNode extends Node {

    public GroupTreeNode(String text, String value, String id) {
        super(text, value, "", id);
    }
}
