/*
 * Tree of topics in which each ticked leaf shows a box for how many equations to generate. getView
 * inflates create_tree_item for new rows and gives each box one watcher that writes into lids
 * under whatever node is tagged on the box. On every bind the tag is cleared, the stored count is
 * restored and the box is tagged again, so restoring text writes nothing and a recycled box writes
 * to its new node. Unticking a node drops its count.
 */
package com.briverix.readingtea.activity.arithmetic.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.TreeAdapter;

import java.util.List;
import java.util.Map;

/**
 * 生成算式的题型树: a ticked topic (leaf) shows a box for how many equations to generate. The
 * counts go into the map given by setLids (topic id → count); unticking or emptying a box removes
 * its entry.
 */
public class CreateAdapter extends TreeAdapter<Node> {
    /**
     * Owned by the caller; until setLids is called, typed counts are not stored anywhere.
     */
    private Map<String, String> lids;

    public CreateAdapter(Context context, List<Node> rootNodes) {
        super(context, rootNodes);
    }

    public void setLids(Map<String, String> lids) {
        this.lids = lids;
    }

    @Override
    protected void setChecked(Node node, boolean checked) {
        super.setChecked(node, checked);
        if (!checked && lids != null) {
            // Ticking adds nothing; an entry appears only once a number is typed in the box.
            lids.remove(node.getId());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.create_tree_item, null);
            final EditText box = (EditText) convertView.findViewById(R.id.create_count_et);
            // The watcher is added once per inflated row and reads the box's current tag, not the
            // node the row had when it was created.
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Node node = (Node) box.getTag();
                    if (node == null || lids == null) {
                        return;
                    }
                    // Deleting the last digit removes the entry instead of storing "", e.g.
                    // clearing "5" leaves no key for that topic.
                    if (s.length() == 0) {
                        lids.remove(node.getId());
                    } else {
                        lids.put(node.getId(), s.toString());
                    }
                }
            });
        }
        View row = super.getView(position, convertView, parent);
        Node node = shownNodes.get(position);
        EditText box = (EditText) row.findViewById(R.id.create_count_et);
        box.setTag(null);// 换行复用时不改动上一个题型的数量
        // While the tag is null the watcher returns early, so restoring the stored count does not
        // write back into lids.
        box.setText(lids == null || lids.get(node.getId()) == null ? "" : lids.get(node.getId()));
        box.setTag(node);
        // Only ticked leaves show the box; a folder or unticked topic keeps the box hidden even if
        // an entry exists.
        box.setVisibility(node.isLeaf() && node.isChecked() ? View.VISIBLE : View.GONE);
        return row;
    }
}
