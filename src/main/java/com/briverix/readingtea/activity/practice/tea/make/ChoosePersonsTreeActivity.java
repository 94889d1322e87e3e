/*
 * Lets a teacher pick students of one class from a checkable tree and returns them to the calling
 * screen. It loads and builds the tree the same way the group picker does, but from the
 * person-tree endpoint, and it needs the same parent-before-child row order. confirm accepts only
 * level-one nodes without children, takes the class from the first one's parent, and returns one
 * WorkObjectBean per student with its id and name. Nodes at other levels are ignored rather than
 * refused. A student from a second class clears the shared classId and groupsIdList and aborts.
 */
package com.briverix.readingtea.activity.practice.tea.make;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.practice.tea.group.tree.GroupTreeAdapter;
import com.briverix.readingtea.activity.practice.tea.group.tree.GroupTreeNode;
import com.briverix.readingtea.activity.practice.tea.make.bean.WorkObjectBean;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.APIUtils;
import com.briverix.readingtea.util.AlerterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChoosePersonsTreeActivity extends AppCompatActivity {
    private ListView treeListView;
    private TextView chooseGroupConfirmTxt;
    /**
     * Result list with one bean per accepted student; cleared whenever confirm refuses the
     * selection.
     */
    private ArrayList<WorkObjectBean> groupsIdList;
    /**
     * Parent id of the first accepted student; every later student must share it.
     */
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_persons_tree);
        initView();
        // Runs after initView so the list view is ready for the adapter built when the response
        // arrives.
        getClassPersonData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupsIdList = new ArrayList<>();
        chooseGroupConfirmTxt = findViewById(R.id.choose_group_confirm_txt);
        chooseGroupConfirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        treeListView = findViewById(R.id.choose_group_list);
        treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取组织机构树适配器
                GroupTreeAdapter groupTreeAdapter = (GroupTreeAdapter) parent.getAdapter();
                // Row taps only expand or collapse; the checked state is read from the adapter
                // when confirm runs.
                groupTreeAdapter.ExpandOrCollapse(position);
            }
        });
    }

    private void getClassPersonData() {
        // Same request shape as the group picker, but sent to the person-tree URL and keyed by the
        // teacher's person id.
        String url = APIUtils.getPersonTreeDataPractice(getApplicationContext());
        String teacherId = CommonUtil.getPersonId(getApplicationContext());
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("personId", teacherId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("getClassData----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getString gives the JSON text of data even when it is an array, and
                    // setTreeData parses it again; a missing data key ends here without a tree.
                    setTreeData(object.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Turns the flat rows into roots by looking up each row's pid among rows already seen, so a
     * child listed before its parent ends up as a root. For example, [C1 parent, S1 leaf pid C1,
     * S2 leaf pid C1] yields root C1 holding checkable S1 and S2. Any parse or key error is caught
     * and leaves the list without an adapter.
     */
    private void setTreeData(String result) {
        Map<String, GroupTreeNode> mapTemp = new HashMap<>();
        List<GroupTreeNode> rootlist = new ArrayList<>();
        JSONObject json;
        JSONArray jresult;

        try {
            jresult = new JSONArray(result);
            for (int i = 0; i < jresult.length(); i++) {
                json = jresult.getJSONObject(i);
                // 获取父id(pid)对应的TreeNode节点
                GroupTreeNode pNode = mapTemp.get(json.get("pid"));
                if ("1".equals(json.getString("isParent"))) {
                    if (pNode == null) {
                        // 如果为空，代表为一级节点，那么把该节点放入到rootlist中
                        GroupTreeNode treeNode = new GroupTreeNode(json.get("name").toString(), json.get("id").toString(), json.getString("id"));
                        // 设置一级节点的图标
                        treeNode.setIcon("-1");
                        // 把本节点put到map中
                        mapTemp.put(json.get("id").toString(), treeNode);
                        // Rows are keyed by their id, so later rows naming that id as pid become
                        // their children.
                        rootlist.add(treeNode);
                    } else {
                        // 不为空，说明上面有父节点
                        GroupTreeNode treeNode = new GroupTreeNode(json.get("name").toString(), json.get("id").toString(), json.getString("id"));
                        treeNode.setParent(mapTemp.get(json.get("pid")));
                        treeNode.setIcon("-1");
                        // 把本节点加入到上级节点的子节点当中
                        pNode.add(treeNode);
                        // 把本节点put到map中
                        mapTemp.put(json.get("id").toString(), treeNode);
                    }
                } else {
                    if (pNode == null) {
                        // 如果为空，代表为一级节点，那么把该节点放入到rootlist中
                        GroupTreeNode treeNode = new GroupTreeNode(json.get("name").toString(), json.get("id").toString(), json.getString("id"));
                        // 把本节点put到map中
                        mapTemp.put(json.get("id").toString(), treeNode);
                        rootlist.add(treeNode);
                    } else {
                        // 不为空，说明上面有父节点
                        GroupTreeNode treeNode = new GroupTreeNode(json.get("name").toString(), "", json.getString("id"));
                        // confirm later reads this link through getParent to find the class that
                        // each student belongs to.
                        treeNode.setParent(pNode);
                        treeNode.setCheckBox(true);
                        // 把本节点加入到上级节点的子节点当中
                        pNode.add(treeNode);
                    }
                }
            }
            // Attached only after the whole array is linked, so the adapter sees complete
            // subtrees.
            GroupTreeAdapter treeListAdapter = new GroupTreeAdapter(ChoosePersonsTreeActivity.this, rootlist);
            treeListAdapter.setCheckBox(true);
            treeListAdapter.setExpandLevel(0);
            treeListView.setAdapter(treeListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a selection [S1, S2] under class C1, the first student sets classId to C1 and both
     * become beans, giving a two-element result. If a third student S3 sits under C2, the alert
     * shows, classId and groupsIdList are reset and nothing is returned, so the selection must be
     * changed and confirmed again.
     */
    private void confirm() {
        List<GroupTreeNode> selectedTreeNodes = getSelectedTreeNode();
        if (selectedTreeNodes != null && selectedTreeNodes.size() != 0) {
            for (GroupTreeNode groupTreeNode : selectedTreeNodes) {
                // Only level-one nodes without children count as students; class nodes and
                // anything deeper are skipped without an alert.
                if (groupTreeNode.getLevel() == 1 && groupTreeNode.isLeaf()) {
                    if (classId == null) {
                        classId = groupTreeNode.getParent().getId();
                        WorkObjectBean objectBean = new WorkObjectBean();
                        objectBean.setId(groupTreeNode.getId());
                        objectBean.setName(groupTreeNode.getText());
                        groupsIdList.add(objectBean);
                    } else {
                        // TextUtils.equals also accepts a null parent id without throwing.
                        if (TextUtils.equals(classId, groupTreeNode.getParent().getId())) {
                            WorkObjectBean objectBean = new WorkObjectBean();
                            objectBean.setId(groupTreeNode.getId());
                            objectBean.setName(groupTreeNode.getText());
                            groupsIdList.add(objectBean);
                        } else {
                            AlerterUtils.showAlerter(ChoosePersonsTreeActivity.this, "请选择同一班级下的学生", "", R.color.red);
                            classId = null;
                            groupsIdList.clear();
                            return;
                        }
                    }
                }
            }
            // A selection made only of skipped nodes leaves the list empty and ends here with a
            // prompt instead of returning.
            if (groupsIdList != null && groupsIdList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("classOrCourseId", classId);
                // Passed as a Serializable extra under the same keys the group picker uses, with
                // one bean per student instead of one bean for all groups.
                intent.putExtra("groupsId", groupsIdList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AlerterUtils.showAlerter(ChoosePersonsTreeActivity.this, "请选择学生", "", R.color.red);
            }
        } else {
            // Also shown when the tree never loaded, because getSelectedTreeNode then returns
            // null.
            AlerterUtils.showAlerter(ChoosePersonsTreeActivity.this, "选择学生", "", R.color.red);
        }
    }

    /**
     * 获取选中的treeNode
     */
    private List<GroupTreeNode> getSelectedTreeNode() {
        // Null until setTreeData has installed the adapter, which happens only after a successful
        // response.
        if (treeListView != null && treeListView.getAdapter() != null) {
            GroupTreeAdapter treeListAdapter = (GroupTreeAdapter) treeListView.getAdapter();
            List<GroupTreeNode> nodes = treeListAdapter.getSeletedNodes();
            return nodes;
        }
        return null;
    }
}
