/*
 * Loads the teacher's class tree as flat JSON rows, links each row to its parent by pid into
 * GroupTreeNodes, and shows the tree with checkboxes in a GroupTreeAdapter. The add button sends
 * the ticked students of one class with the typed name, and the delete button sends the ticked
 * groups. Both requests go through params, which adds personId, and through post, which turns
 * unreadable replies into the server-error alert. A successful change clears the name and reloads
 * the whole tree.
 */
package com.briverix.readingtea.activity.practice.tea.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.group.tree.GroupTreeAdapter;
import com.briverix.readingtea.activity.practice.tea.group.tree.GroupTreeNode;
import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;
import com.briverix.readingtea.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher's classes with their groups and students. Ticked students of one class become a
 * new group under the name typed (a student leaves the group they were in); ticked groups are
 * deleted. These are the groups that group homework is set for.
 */
public class GroupManageActivity extends AppCompatActivity {
    private ListView treeListView;
    private EditText nameEdit;
    /**
     * Null until the first tree reply; selected() guards against that, and each reload replaces
     * it, which drops earlier ticks.
     */
    private GroupTreeAdapter treeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        treeListView = findViewById(R.id.group_manage_list);
        // Tapping a row expands or collapses it; rows exist only after treeAdapter is set, so it
        // is non-null here.
        treeListView.setOnItemClickListener((parent, view, position, id) -> treeAdapter.ExpandOrCollapse(position));
        nameEdit = findViewById(R.id.group_manage_name_edit);
        findViewById(R.id.group_manage_add_txt).setOnClickListener(v -> addGroup());
        findViewById(R.id.group_manage_delete_txt).setOnClickListener(v -> deleteGroups());
        getTreeData();
    }

    private void getTreeData() {
        post(params(APIUtils.getClassDataPractice(getApplicationContext())), result -> {
            Map<String, GroupTreeNode> nodes = new HashMap<>();
            List<GroupTreeNode> roots = new ArrayList<>();
            JSONArray rows = new JSONObject(result).getJSONArray("data");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                boolean folder = "1".equals(row.getString("isParent"));
                // Only folders (isParent "1") get their id as value, and a student's value is "",
                // which is how addGroup and deleteGroups tell them apart; for example class c1,
                // group g1 under it and student s1 under g1 get the values c1, g1 and "".
                GroupTreeNode node = new GroupTreeNode(row.getString("name"), folder ? row.getString("id") : "", row.getString("id"));
                GroupTreeNode parent = nodes.get(row.getString("pid"));
                if (parent == null) {
                    roots.add(node);
                } else {
                    parent.add(node);
                }
                // Only folders are registered, so a row whose pid names a student or an unseen row
                // becomes a root.
                if (folder) {
                    nodes.put(row.getString("id"), node);
                }
            }
            treeAdapter = new GroupTreeAdapter(this, roots);
            treeAdapter.setCheckBox(true);
            treeAdapter.setExpandLevel(1);
            treeListView.setAdapter(treeAdapter);
        });
    }

    private void addGroup() {
        String name = nameEdit.getText().toString().trim();
        RequestParams params = params(APIUtils.getPracticeAddGroupTea(getApplicationContext()));
        String classId = null;
        for (GroupTreeNode node : selected()) {
            // Picks students only, meaning leaves with an empty value below the top level; ticking
            // a class or group ticks every student under it through GroupTreeAdapter, so those
            // students count too.
            if (node.isLeaf() && node.getLevel() > 0 && TextUtils.isEmpty(node.getValue())) {
                Node root = node;
                // The topmost ancestor is the class, whether the student sits directly under it or
                // under a group.
                while (root.getParent() != null) {
                    root = root.getParent();
                }
                if (classId != null && !classId.equals(root.getId())) {
                    AlerterUtils.showAlerter(this, "请选择同一班级下的学生", "", R.color.red);
                    return;
                }
                classId = root.getId();
                // Each ticked student adds another studentIds body parameter, so two students send
                // the field twice.
                params.addBodyParameter("studentIds", node.getId());
            }
        }
        // The mixed-class check inside the loop returns before these, so it wins over a missing
        // name; the name is checked before the choice of students.
        if (TextUtils.isEmpty(name)) {
            AlerterUtils.showAlerter(this, "请输入分组名称", "", R.color.red);
        } else if (classId == null) {
            AlerterUtils.showAlerter(this, "请选择学生", "", R.color.red);
        } else {
            params.addBodyParameter("classId", classId);
            params.addBodyParameter("groupName", name);
            post(params, result -> changed(result, "新建分组成功"));
        }
    }

    private void deleteGroups() {
        RequestParams params = params(APIUtils.getPracticeDeleteGroupTea(getApplicationContext()));
        for (GroupTreeNode node : selected()) {
            // Only nodes at level 1 that have a value are sent; students, whose value is empty,
            // are ignored even if ticked.
            if (node.getLevel() == 1 && !TextUtils.isEmpty(node.getValue())) {
                params.addBodyParameter("groupIds", node.getId());
            }
        }
        post(params, result -> changed(result, "删除分组成功"));
    }

    private List<GroupTreeNode> selected() {
        return treeAdapter == null ? new ArrayList<GroupTreeNode>() : treeAdapter.getSeletedNodes();
    }

    private void changed(String result, String done) {
        CommonBean bean = JsonUtils.jsonToJavaBean(result, CommonBean.class);
        // Only code "200" counts as success; any other code shows the server's msg and keeps the
        // typed name and the tree as they are.
        if (TextUtils.equals("200", bean.code)) {
            AlerterUtils.showAlerter(this, done, "", R.color.blue);
            nameEdit.setText("");
            getTreeData();
        } else {
            AlerterUtils.showAlerter(this, bean.msg, "", R.color.red);
        }
    }

    private interface Reply {
        /**
         * Declared to throw so that the JSON-reading lambdas can let JSONException out; post
         * catches it.
         */
        void handle(String result) throws Exception;
    }

    /** A request that carries the teacher's personId. */
    private RequestParams params(String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", CommonUtil.getPersonId(getApplicationContext()));
        return params;
    }

    /** Posts; a reply that cannot be read counts as a server error. */
    private void post(RequestParams params, final Reply reply) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    reply.handle(result);
                } catch (Exception e) {
                    // A parse failure in the handler is reported through the same alert as a
                    // network error.
                    onError(e, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AlerterUtils.showAlerter(GroupManageActivity.this, "服务器错误", "", R.color.red);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
