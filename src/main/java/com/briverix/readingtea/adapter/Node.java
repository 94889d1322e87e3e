package com.briverix.readingtea.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点: a row of a resource tree (TreeAdapter). text is shown; value, url and id are what the
 * callers read back (a folder passes its id as value and "" as url, a leaf its recording url).
 * icon "-1" marks a folder. Every node can be ticked unless setCheckBox(false).
 */
public class Node {
    private String text;
    private String value;
    private String url;
    private String id;
    private String icon;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();
    private boolean checkBox = true;// 是否显示复选框
    private boolean checked;// 是否选中
    private boolean expanded;// 是否展开

    public Node(String text, String value, String url, String id) {
        this.text = text;
        this.value = value;
        this.url = url;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /** Adds a child and makes this node its parent. */
    public void add(Node child) {
        child.parent = this;
        children.add(child);
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** Depth in the tree: 0 for a root. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
