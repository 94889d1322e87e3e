/*
 * Lets a student pick words from their wrong-words book, shown as an expandable checkbox tree, and
 * hands the picks back to the calling screen. onCreate binds the views, restores the last chosen
 * subject from shared preferences and posts the student id and subType to the server. The JSON
 * "Resources" array in the reply is built into Node trees for a TreeAdapter. Tapping the subject
 * label opens a popup list that changes subType and sends the request again. The confirm button
 * joins the selected leaves' fields into comma-separated strings, saves rid and subType to
 * preferences and finishes with RESULT_OK.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.PlayerManage;
import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.TreeAdapter;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.LoginManager;
import com.briverix.readingtea.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 显示错词本资源树形列表
 */
public class StuFreedomErrorBookActivity extends AppCompatActivity implements OnClickListener {
    private TextView title;//标题
    private ListView treeListView;//树形列表
    private ImageView left_back;//左上角返回按钮
    /**
     * text, spell, url and rid start as null and are only built up by confirm, one
     * comma-terminated entry per selected leaf.
     */
    private String text;//拼接后的结构名称
    private String spell;//拼接后的英文简称
    private String url;//拼接后的资源地址
    private String rid;//拼接后的id
    private Button right_btn;//右上角确定按钮
    /**
     * Holds the raw "Resources" JSON array text from the last successful reply; setData parses it.
     */
    private String groupJsonArray = "";//在线资源获取的Json串
    private TextView subjectTxt;
    private Context context = this;
    private String subject;
    private String publisher;
    private PopupWindow pw;
    private ListView lv;
    private MyAdapter adapter;
    /**
     * Subject code sent to the server: "1" for 语文, "33" for 英语, or null when nothing has been
     * chosen or restored yet.
     */
    private String subType;
    /**
     * Subject names filled by initSubjectData; both the popup adapter and its click handler index
     * into it by position.
     */
    private List<String> numberList;
    private List<String> ridList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_freedom_tree);
        // Views must be bound before initTreeChoose, because it writes into subjectTxt.
        this.init();
        this.initTreeChoose();
        this.SentQuest();
    }

    /**
     * 发送网络请求
     */
    private void SentQuest() {
        // The dialog can be cancelled with the back key but not by touching outside it; both
        // callbacks below dismiss it.
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载列表……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();

        /*****1.设置url  2.设置参数	 3.发送请求******/
        String url = CommonUrl.getStudyBaseUrl(this.getApplicationContext()) + "/ListeningAction.a?wrongWordsBook";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("stuId", CommonUtil.getPersonId(getApplicationContext()));
        // subType may still be null here if no subject was saved or picked.
        params.addBodyParameter("subType",subType);
        x.http().post(params, new CommonCallback<String>() {
            //当网络请求成功的调用
            public void onSuccess(String result) {
                programDialog.dismiss();
                try {
                    LogUtils.systemPrint("TX-------free---tree---" + result);
                    JSONObject json = new JSONObject(result);
                    // Only code "01" counts as success; the tree is rebuilt from
                    // content.Resources.
                    if ("01".equals(json.getString("code"))) {
                        groupJsonArray = json.getJSONObject("content").getString("Resources");
                        setData();
                    } else {
                        //请求未成功时给分析
                        int resId = getResources().getIdentifier("c" + json.getString("code"), "string", getPackageName());
                        Toast.makeText(getApplicationContext(), resId != 0 ? getString(resId) : "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "json解析异常", Toast.LENGTH_SHORT).show();
                }
            }


            //当网路请求发生错误时调用
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onCancelled(CancelledException arg0) {
            }


            @Override
            public void onFinished() {
            }

        });
    }

    /**
     * A saved "tx-free-error-type" from an earlier confirm takes priority; any value other than
     * "1" or "33" leaves subType and the label as they were.
     */
    private void initTreeChoose() {
        SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
        String type = sp.getString("tx-free-error-type", "");
        if (!type.equals("")) {
            if (type.equals("1")) {
                subType = "1";
                subjectTxt.setText("语文");
            } else if (type.equals("33")) {
                subType = "33";
                subjectTxt.setText("英语");
            }
        } else {
            // This fallback runs only when numberList has already been loaded by initSubjectData
            // and holds exactly one subject.
            if (numberList != null && numberList.size() == 1) {
                String sub = numberList.get(0);
                if((sub.equals("语文"))){
                    subType="1";
                }else if(sub.equals("英语")){
                    subType="33";
                }
                subjectTxt.setText(numberList.get(0));
            }
        }
        // Sends the request with whatever subType was settled on above.
        SentQuest();
    }

    private void showSubjectDialog() {
        initSubjectData();
        // The list is rebuilt on every open, and the popup is 400 pixels tall.
        pw = new PopupWindow(lv, ViewGroup.LayoutParams.FILL_PARENT, 400);
        pw.setOutsideTouchable(true);
        // A background drawable is needed together with outside-touchable so that a touch outside
        // the popup closes it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown((View) subjectTxt, 0, 0);
    }

    /**
     * 初始化选择科目
     */
    private void initSubjectData() {
        lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.listview_background);
        lv.setDividerHeight(1);
        lv.setVerticalScrollBarEnabled(false);
        // The quoted, comma-separated subject names are passed to LoginManager.getSubjectData, and
        // its result becomes the popup's rows.
        String numberIDList = "'语文','英语'";
        numberList = LoginManager.getInstance(context).getSubjectData(numberIDList);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String subject=numberList.get(position);
                if(subject.equals("语文")){
                    subType="1";
                }else if(subject.equals("英语")){
                    subType="33";
                }else{
                    Toast.makeText(getApplicationContext(),"该科目没有录音资源",Toast.LENGTH_SHORT).show();
                    return;
                }
                subjectTxt.setText(subject);
                pw.dismiss();
                // Changing the subject reloads the tree, which replaces the adapter and drops
                // earlier checkbox selections.
                SentQuest();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void init() {
        subjectTxt=(TextView)this.findViewById(R.id.subject_tv);
        subjectTxt.setOnClickListener(this);
        title = (TextView) this.findViewById(R.id.bzzy_title_tv);
        title.setText("听写");

        right_btn = (Button) this.findViewById(R.id.right_btn);
        right_btn.setText("确定");
        right_btn.setOnClickListener(this);
        left_back = (ImageView) this.findViewById(R.id.left_back_img);
        treeListView = (ListView) this.findViewById(R.id.id_tree);
        left_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                StuFreedomErrorBookActivity.this.finish();
            }

        });
        // A row tap only expands or collapses that node; checking nodes is handled inside
        // TreeAdapter.
        treeListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TreeAdapter mAdapter = (TreeAdapter) parent.getAdapter();
                mAdapter.ExpandOrCollapse(position);
            }
        });
        this.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 设置显示数据（树形结构）
     */
    private void setData() {
        // The map keys parent nodes by id so later rows can find them through pid; leaves are
        // never put in it, so a row whose pid names a leaf becomes a root.
        HashMap<String, Node> nodes = new HashMap<String, Node>();
        List<Node> nodesList = new ArrayList<Node>();
        try {
            JSONArray arr = new JSONArray(groupJsonArray);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = new JSONObject(arr.getJSONObject(i).toString());
                // The pid value is looked up as returned by the JSON object against String keys,
                // so it matches only when pid arrives as a string equal to a parent's id; a parent
                // must also appear before its children, otherwise the child becomes a root.
                Node node = nodes.get(json.get("pid"));
                if ("1".equals(json.getString("isparent"))) {
                    if (node == null) {
                        Node nodeF = new Node(json.get("name").toString(), json.get("spell").toString(), json.get("url").toString(), json.getString("id"));
                        // Parents get icon "-1"; parents with no known pid go into nodesList as
                        // roots.
                        nodeF.setIcon("-1");
                        nodes.put(json.get("id").toString(), nodeF);
                        nodesList.add(nodeF);
                    } else {
                        Node nodeF = new Node(json.get("name").toString(), json.get("spell").toString(), json.get("url").toString(), json.getString("id"));
                        nodeF.setParent(nodes.get(json.get("pid")));
                        nodeF.setIcon("-1");
                        node.add(nodeF);
                        nodes.put(json.get("id").toString(), nodeF);
                    }

                } else {
                    if (node == null) {
                        Node nodeF = new Node(json.get("name").toString(), json.get("spell").toString(), json.get("url").toString(), json.getString("id"));
                        nodesList.add(nodeF);
                    } else {
                        // Only leaves that sit under a parent get a checkbox; a leaf with no known
                        // parent is added as a root without one.
                        Node nodeF = new Node(json.get("name").toString(), json.get("spell").toString(), json.get("url").toString(), json.getString("id"));
                        nodeF.setParent(node);
                        nodeF.setCheckBox(true);
                        node.add(nodeF);
                    }


                }
            }
            TreeAdapter treeadapter = new TreeAdapter(StuFreedomErrorBookActivity.this, nodesList);
            treeadapter.setCheckBox(true);
            // Expand level 1 is applied to the tree before it is shown.
            treeadapter.setExpandLevel(1);

            treeListView.setAdapter(treeadapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获得选中节点路径  并赋值
     */
    private void confirm() {
        if (treeListView != null && treeListView.getAdapter() != null) {
            // Only leaves are collected; selected parent nodes are skipped.
            List<Node> slectedList = ((TreeAdapter) treeListView.getAdapter()).getSeletedNodes();
            if (slectedList != null && slectedList.size() > 0) {
                Node node;
                for (int i = 0; i < slectedList.size(); i++) {

                    node = slectedList.get(i);
                    if (node.isLeaf()) {
                        // Each string starts from null and gains "value," per leaf, so leaves
                        // "apple" and "pear" give text "apple,pear," before trimming.
                        if (text == null) text = node.getText();
                        else text += node.getText();
                        text += ",";


                        if (url == null) url = node.getUrl();
                        else url += node.getUrl();
                        url += ",";

                        if (spell == null) spell = node.getValue();
                        else spell += node.getValue();
                        spell += ",";


                        if (rid == null) rid = node.getId();
                        else rid += node.getId();
                        rid += ",";
                    }


                }
                // text stays null when no selected node was a leaf, and nothing is saved or
                // returned.
                if (text == null) {
                    Toast.makeText(getApplicationContext(), "请选择准确的词语", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Drops the trailing comma, so "apple,pear," becomes "apple,pear"; rid, spell and
                // url are trimmed the same way.
                if (!text.equals("")) text = text.substring(0, text.length() - 1);
                if (!"".equals(rid)) rid = rid.substring(0, rid.length() - 1);


                if (!spell.equals("")) spell = spell.substring(0, spell.length() - 1);
                if (!url.equals("")) url = url.substring(0, url.length() - 1);
                SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
                Editor ed = sp.edit();
                // The saved rid and subType are read back by initTreeChoose the next time this
                // screen opens.
                ed.putString("tx-free-error-rid", rid);
                ed.putString("tx-free-error-type", subType);
                ed.commit();
                Intent data = new Intent();
                data.putExtra("result", text);
                data.putExtra("rids", rid);
                data.putExtra("url", url);
                data.putExtra("spell", spell);
                data.putExtra("subType", subType);
                // The caller receives the joined names, ids, urls, spell values and subType as
                // extras.
                setResult(Activity.RESULT_OK, data);
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared player if it is still playing when the screen closes.
        PlayerManage pm = PlayerManage.getInstance(null);
        if (pm.isPlaying()) pm.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button and the subject label are routed here; the back image has its
        // own listener.
        switch (v.getId()) {
            case R.id.right_btn://确定
                this.confirm();
                break;
            case R.id.subject_tv://科目
                this.showSubjectDialog();
                break;
        }

    }

    /**
     * Shows numberList in the subject popup; getItem and getItemId carry no data, so the click
     * handler works from position alone.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return numberList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row is reused only if it is a LinearLayout, and its ViewHolder comes from
            // the tag set when it was first inflated.
            if (convertView != null && convertView instanceof LinearLayout) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(StuFreedomErrorBookActivity.this, R.layout.number_item, null);
                holder = new ViewHolder();
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            }
            holder.tv_number.setText(numberList.get(position));
            return convertView;
        }
    }

    /**
     * Caches the row's text view so a reused row needs no findViewById.
     */
    static class ViewHolder {
        TextView tv_number;
    }
}
