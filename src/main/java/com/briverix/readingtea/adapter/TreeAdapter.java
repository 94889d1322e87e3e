package com.briverix.readingtea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.util.PlayMp3Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表adapter: shows a forest of Nodes as indented rows, a folder's children only while it
 * is expanded. With setCheckBox(true) every node that allows it gets a box; getSeletedNodes
 * returns the ticked nodes, folders and leaves, in tree order. A tap on a folder row expands or
 * collapses it; on a leaf with a recording it plays {file}+url.
 */
public class TreeAdapter<T extends Node> extends RowAdapter<T> {
    protected List<T> allNodes = new ArrayList<T>();// 所有节点(树的先序)
    protected List<T> shownNodes;// 显示的节点
    private boolean hasCheckBox;

    public TreeAdapter(Context context, List<T> rootNodes) {
        super(context, new ArrayList<T>(), R.layout.tree_item);
        shownNodes = dataList;
        for (T node : rootNodes) {
            addNode(node);
        }
        refresh();
    }

    @SuppressWarnings("unchecked")
    private void addNode(T node) {
        allNodes.add(node);
        for (Node child : node.getChildren()) {
            addNode((T) child);
        }
    }

    /** Recomputes the shown rows: a node is shown when every ancestor is expanded. */
    protected void refresh() {
        shownNodes.clear();
        for (T node : allNodes) {
            Node parent = node.getParent();
            while (parent != null && parent.isExpanded()) {
                parent = parent.getParent();
            }
            if (parent == null) {
                shownNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    public void setCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
        notifyDataSetChanged();
    }

    /** Expands every folder above the given depth, e.g. 2 shows three levels. */
    public void setExpandLevel(int level) {
        for (T node : allNodes) {
            if (node.getLevel() < level) {
                node.setExpanded(true);
            }
        }
        refresh();
    }

    /** A folder row opens or closes; a leaf row plays its recording. */
    public void ExpandOrCollapse(int position) {
        T node = shownNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpanded(!node.isExpanded());
            refresh();
        } else if (node.getUrl() != null && !"".equals(node.getUrl())) {
            PlayMp3Utils.playNow(CommonUrl.getStudyFileUrl(context) + node.getUrl());
        }
    }

    public List<T> getSeletedNodes() {
        List<T> selected = new ArrayList<T>();
        for (T node : allNodes) {
            if (node.isChecked()) {
                selected.add(node);
            }
        }
        return selected;
    }

    /** Ticks or unticks a node; subclasses may change what else a tick does. */
    protected void setChecked(T node, boolean checked) {
        node.setChecked(checked);
    }

    @Override
    protected void bind(View convertView, final T node) {
        TextView text = (TextView) convertView.findViewById(R.id.tree_item_text);
        text.setText((node.isLeaf() ? "" : node.isExpanded() ? "▾ " : "▸ ") + node.getText());
        float density = context.getResources().getDisplayMetrics().density;
        convertView.setPadding((int) (density * (8 + 20 * node.getLevel())), 0, 0, 0);
        final CheckBox box = (CheckBox) convertView.findViewById(R.id.tree_item_check);
        box.setVisibility(hasCheckBox && node.isCheckBox() ? View.VISIBLE : View.GONE);
        box.setChecked(node.isChecked());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(node, box.isChecked());
                notifyDataSetChanged();
            }
        });
    }
}
