/*
 * Lets the user pick a subject, publisher and grade from popup lists, fetches a tree of arithmetic
 * exercise types for that choice from the server, and returns the checked leaf exercises to the
 * calling screen. onCreate binds the views. init shows placeholder labels. initTreeChoose restores
 * the last saved choice from the "config" preferences, or fills each level automatically when
 * local data offers exactly one option, and then calls sentQuery. A successful response is stored
 * in groupJsonArray and a handler message makes setData build Node trees into a SelectAdapter. The
 * confirm button joins the checked leaves, saves the choice and finishes with RESULT_OK.
 * groupJsonArray doubles as a guard, since sentQuery only sends a request while it is empty.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.arithmetic.adapter.SelectAdapter;
import com.briverix.readingtea.adapter.GradeAdapter;
import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.PublishAdapter;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * <p>算式选择界面</p>
 */
public class SelectMath extends AppCompatActivity implements View.OnClickListener{

    private TextView title;
    private Button button;
    private ImageView back;
    private ListView treeListView;
    /**
     * Holds the content of the last successful response after its symbol replacements. The empty
     * string means no tree is loaded, and it is the only state in which sentQuery sends a request.
     */
    private String groupJsonArray = "";
    private Context context;
    /**
     * Becomes "3" only when the subject 数学 is chosen or restored. It is sent as the type query
     * parameter and saved on confirm.
     */
    private String type;
    /**
     * Copied from the publisher label's text and sent to the server combined with the subject as
     * "subject(publisher)".
     */
    private String publisher;
    private String subject;
    /**
     * Built by onClick from the values of checked leaves, joined by commas, and returned as the
     * "ename" extra.
     */
    private String ename;
    /**
     * Stays null until onClick appends a checked leaf's text, and onClick uses that null to detect
     * that no leaf was chosen.
     */
    private String text;
    private String result;
    /**
     * Holds whichever list was loaded last (subjects, publishers or grades). Each popup's item
     * listener indexes it by position, so it must still match the list shown in that popup.
     */
    private List<String> numberList;
    private TextView Subject,publish,Grade;
    private ListView listview;
    /**
     * The most recently opened popup; the item listeners dismiss it after a valid pick.
     */
    private PopupWindow pw;
    private MyAdapter adapter;

    /**
     * Moves the request outcome into UI work: what 1 builds the tree from groupJsonArray, and any
     * other value shows the load-failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SelectMath.this, "加载列表失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    setData();
                    break;
                default:
                    Toast.makeText(SelectMath.this, "加载列表失败", Toast.LENGTH_SHORT).show();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is set, which is why the title is
        // hidden first.
        setContentView(R.layout.select_math_tree_layout);
        context = SelectMath.this;

        title = (TextView) findViewById(R.id.arithtree_title_textview);
        button = (Button) findViewById(R.id.arithtree_ok_bt);
        back = (ImageView) findViewById(R.id.arithtree_back_bt);
        button.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Must run before initTreeChoose and the listener setup below, because both dereference
        // Subject, publish, Grade and treeListView.
        init();
        initTreeChoose();
        title.setText("选择算式");
        button.setText("确定");

        Subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the tree for the old choice. With no adapter, the confirm handler does
                // nothing until a new tree is loaded.
                if (treeListView != null)
                    treeListView.setAdapter(null);
                showSubjectDialog();
            }
        });
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeListView != null)
                    treeListView.setAdapter(null);
                showPublishDialog();
            }
        });
        // Unlike the other two pickers, this one leaves the tree in place; picking a grade clears
        // groupJsonArray and reloads it instead.
        Grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGradeDialog();
            }
        });
        // The cast assumes the adapter is a SelectAdapter, which is the only adapter setData
        // installs; the tap toggles that row's children.
        treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((SelectAdapter) parent.getAdapter()).ExpandOrCollapse(position);

            }
        });


    }

    /**
     * Restores the previous choice when one was saved, and otherwise auto-fills each level only
     * while the local lists have exactly one entry.
     */
    private void initTreeChoose() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String xuan_type = sp.getString("kou-suan-xuan-type", "");
        String xuan_publisher = sp.getString("kou-suan-xuan-publisher", "");
        String xuan_grade = sp.getString("kou-suan-xuan-grade", "");
        if (!"".equals(xuan_type)) {
            // Only a saved type of "3" restores the subject label, so any other saved type leaves
            // the placeholder "学科" as the subject text.
            if (xuan_type.equals("3")) {
                type = "3";
                Subject.setText("数学");
            }
            subject = Subject.getText().toString();
            publish.setText(xuan_publisher);
            publisher = publish.getText().toString();

            Grade.setText(xuan_grade);
            sentQuery();

        } else {
            // For example, one subject 数学, one publisher and one grade fill all three labels and
            // send the query. If two publishers come back, filling stops there, the grade keeps
            // its "年级" placeholder, and no request is made.
            numberList = LoginManager.getInstance(context).getSubjectData("'数学'");
            if (numberList != null && numberList.size() == 1) {
                String subjectText = numberList.get(0);
                if (subjectText.equals("数学")) {
                    type = "3";
                }
                Subject.setText(subjectText);
                subject = Subject.getText().toString();
                numberList = LoginManager.getInstance(context).getPublishData(subject);
                if (numberList != null && numberList.size() == 1) {
                    String publishText = numberList.get(0);
                    publish.setText(publishText);
                    publisher = publish.getText().toString();
                    numberList = LoginManager.getInstance(context).getGradeData(subject, publisher);
                    if (numberList != null
                            && numberList.size() == 1) {
                        String gradeText = numberList.get(0);
                        Grade.setText(gradeText);
                        sentQuery();
                    }
                }
            }
        }
    }

    /**
     * 初始化年级的数据
     */
    protected void showGradeDialog() {
        // The popup spans the full width and is 400 pixels tall. If initGradeData returns early
        // because a label is empty, the popup still opens with a list that has no adapter.
        initGradeData();
        //创建PopupWindow
        pw = new PopupWindow(listview, ViewGroup.LayoutParams.MATCH_PARENT, 400);
        //点击popwindow外让其消失
        pw.setOutsideTouchable(true);
        // The background drawable is set together with outside-touchable so that touching outside
        // the popup dismisses it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        //控制popupwindow的显示的位置
        pw.showAsDropDown(Grade, 0, 0);
    }

    private void initGradeData() {
        listview = new ListView(this);
        listview.setBackgroundResource(R.drawable.listview_background);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);
        // Refreshes subject and publisher from the labels. This is how a publisher picked in its
        // popup reaches the publisher field before the grade triggers a query.
        subject = Subject.getText().toString();
        publisher = publish.getText().toString();
        if (subject.equals("") || publisher.equals("")) {
            return;
        }
        // Replaces numberList with the grade list, which the click listener below indexes by
        // position.
        numberList = LoginManager.getInstance(context).getGradeData(subject, publisher);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String text = numberList.get(position);
                Grade.setText(text);
                // Required before re-querying: sentQuery skips the request while groupJsonArray
                // holds a loaded tree, so a grade change would otherwise not refetch.
                groupJsonArray = "";
                sentQuery();
                pw.dismiss();
            }
        });
        listview.setAdapter(new GradeAdapter(context, numberList));
    }

    /**
     * 初始化出版社的数据
     */
    protected void showPublishDialog() {

        initPublishData();
        //创建PopupWindow
        pw = new PopupWindow(listview, ViewGroup.LayoutParams.WRAP_CONTENT, 400);
        //点击popwindow外让其消失
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        //控制popupwindow的显示的位置
        pw.showAsDropDown(publish, 0, 0);

    }

    /**
     * Builds the publisher list for the current subject label and stops early if that label is
     * empty.
     */
    private void initPublishData() {

        listview = new ListView(this);
        listview.setBackgroundResource(R.drawable.listview_background);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);
        subject = Subject.getText().toString();
        if (subject.equals("")) {
            return;
        }
        numberList = LoginManager.getInstance(context).getPublishData(subject);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String text = numberList.get(position);
                publish.setText(text);
                // Picking a publisher only changes the label and sends no request; the publisher
                // field picks up the new value the next time the grade popup opens.
                pw.dismiss();
            }
        });
        listview.setAdapter(new PublishAdapter(context, numberList));
    }

    /**
     * 选择科目的数据和事件
     */
    private void showSubjectDialog() {
        initSubjectData();
        //创建PopupWindow
        pw = new PopupWindow(listview, ViewGroup.LayoutParams.WRAP_CONTENT, 400);
        //点击popwindow外让其消失
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        //控制popupwindow的显示的位置
        pw.showAsDropDown(Subject, 0, 0);

    }

    /**
     * Loads the subjects and shows them through MyAdapter, which reads numberList directly.
     */
    private void initSubjectData() {
        listview = new ListView(this);
        listview.setBackgroundResource(R.drawable.listview_background);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);
        numberList = LoginManager.getInstance(context).getSubjectData("'数学'");
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = numberList.get(position);
                // Only 数学 is accepted. Any other subject shows a toast and leaves the popup open
                // and the label unchanged.
                if (text.equals("数学")) {
                    type = "3";
                    Subject.setText(text);
                    pw.dismiss();
                } else {
                    Toast.makeText(SelectMath.this, "该科目没有算式选择", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing while a tree is loaded. Otherwise it shows a progress dialog that the back key
     * can cancel but an outside touch cannot, and requests the tree for the current type, subject,
     * publisher and grade.
     */
    private void sentQuery() {

        if ("".equals(groupJsonArray)) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载列表……");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();
            String url = CommonUrl
                    .getStudyBaseUrl(getApplicationContext()) + "/ResourceAction.a?showTree";
            RequestParams params = new RequestParams(url);
            // Identifies the user to the server with the person id held by CommonUtil.
            params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
            params.addQueryStringParameter("type", type);
            try {
                // For example, subject 数学 and publisher P are sent as the UTF-8 URL-encoded form
                // of "数学(P)".
                params.addQueryStringParameter("publisher", URLEncoder
                        .encode(subject + "(" + publisher + ")", "utf-8"));
                params.addQueryStringParameter("grade",
                        URLEncoder.encode(Grade.getText().toString(), "utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    dialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only the code "01" counts as success. Any other code, or any parse
                        // exception, sends what 0, so the failure toast is shown.
                        String code = object.getString("code");

                        if ("01".equals(code)) {
                            // Turns each "*" into "×" and each backslash-div sequence into "÷", so
                            // "3*4" is displayed as "3×4". It is stored before the message is sent
                            // because setData reads this field.
                            groupJsonArray = object.getString("content").replace("*", "×").replace("\\div", "÷");

                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);

                        } else {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = "return code is ->" + object.getString("code");
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = "exception is ->" + e.getMessage();
                        handler.sendMessage(message);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // groupJsonArray stays empty here, so a later grade pick sends the request
                    // again.
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });


        }

    }

    /**
     * Caches the row's TextView in the view tag so a recycled row skips findViewById.
     */
    static class ViewHolder {

        TextView tv_number;

    }

    /**
     * Adapter for the subject popup. getItem and getItemId return placeholders because the click
     * listener reads numberList by position instead.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return numberList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            // A recycled view is reused with its tag only when it is a LinearLayout; otherwise a
            // new row is inflated and tagged.
            if (convertView != null && convertView instanceof LinearLayout) {
                vHolder = (ViewHolder) convertView.getTag();

            } else {
                convertView = View.inflate(SelectMath.this, R.layout.number_item, null);
                vHolder = new ViewHolder();
                vHolder.tv_number = (TextView) convertView
                        .findViewById(R.id.tv_number);
                convertView.setTag(vHolder);

            }
            vHolder.tv_number.setText(numberList.get(position));
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * The labels start with placeholder texts rather than empty strings, and initTreeChoose
     * overwrites them when it restores or auto-fills a choice.
     */
    private void init() {
        Subject = (TextView) findViewById(R.id.select_subject_tv);
        publish = (TextView) findViewById(R.id.select_publish_tv);
        Grade = (TextView) findViewById(R.id.select_grade_tv);
        Subject.setText("学科");
        publish.setText("出版社");
        Grade.setText("年级");
        treeListView = (ListView) findViewById(R.id.arithtree_list);
    }

    /**
     * Builds the tree in a single pass over the array, keyed by id. A node is attached to its
     * parent only if that parent's id was registered earlier, so an entry whose pid is not yet in
     * the map becomes a root. For example, [{id 1, isparent "1"}, {id 2, pid 1, isparent "0"}]
     * gives root 1 with leaf 2 under it. Any exception is printed and leaves the list's current
     * adapter unchanged.
     */
    private void setData() {

        Map<String, Node> parantMap = new HashMap<String, Node>();
        List<Node> groupList = new ArrayList<Node>();
        try {
            JSONArray groupJsonArraylist = new JSONArray(groupJsonArray);

            for (int i = 0; i < groupJsonArraylist.length(); i++) {

                JSONObject jsonObjectChild = new JSONObject(groupJsonArraylist.getJSONObject(i).toString());
                Node pNode = parantMap.get(jsonObjectChild.get("pid"));

                // Entries with isparent "1" get the icon "-1" and are registered in the map so
                // that later entries can attach to them.
                if ("1".equals(jsonObjectChild.getString("isparent"))) {
                    Node node;

                    if (pNode == null) {
                        // The display name comes from "name", the value from the "eanme" key
                        // exactly as spelled, and the id is kept as the node's last argument.
                        node = new Node(jsonObjectChild.get("name").toString(), jsonObjectChild.getString("eanme"), "", jsonObjectChild.get("id").toString());
                        node.setIcon("-1");
                        parantMap.put(jsonObjectChild.get("id").toString(), node);
                        groupList.add(node);
                    } else {
                        node = new Node(jsonObjectChild.get("name").toString(), jsonObjectChild.getString("eanme"), "", jsonObjectChild.get("id").toString());
                        node.setParent(parantMap.get(jsonObjectChild.get("pid")));
                        node.setIcon("-1");
                        pNode.add(node);
                        parantMap.put(jsonObjectChild.get("id").toString(), node);
                    }

                } else {

                    // Leaf entries are never registered as parents. Only leaves under a parent get
                    // setCheckBox(true); root-level leaves are added without that call.
                    Node onode;
                    if (pNode == null) {
                        onode = new Node(jsonObjectChild.get("name").toString(), jsonObjectChild.getString("eanme"), "", jsonObjectChild.get("id").toString());
                        groupList.add(onode);
                    } else {
                        onode = new Node(jsonObjectChild.get("name").toString(), jsonObjectChild.getString("eanme"), "", jsonObjectChild.get("id").toString());
                        onode.setParent(pNode);
                        onode.setCheckBox(true);
                        pNode.add(onode);
                    }

                }
            }

            // Shows the roots collapsed (expand level 0) with checkboxes enabled.
            SelectAdapter treeAdapter = new SelectAdapter(this, groupList);
            treeAdapter.setCheckBox(true);
            treeAdapter.setExpandLevel(0);
            treeListView.setAdapter(treeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm handler. It joins the checked leaves' texts and values with commas, normalises the
     * operator symbols, saves the current type, publisher and grade, and returns the results to
     * the caller.
     */
    @Override
    public void onClick(View v) {
        if (treeListView != null) {
            if (treeListView.getAdapter() != null) {
                List<Node> seletedNodes = ((SelectAdapter) treeListView.getAdapter()).getSeletedNodes();
                if (seletedNodes != null && seletedNodes.size() > 0) {
                    for (int i = 0; i < seletedNodes.size(); i++) {
                        Node node = seletedNodes.get(i);
                        // Checked non-leaf nodes are skipped, so checking only a group yields no
                        // exercise text.
                        if (node.isLeaf()) {
                            if (text == null) {
                                text = node.getText();
                            } else {
                                text += node.getText();
                            }
                            text += ",";
                            if (ename == null) {
                                ename = node.getValue();
                            } else {
                                ename += node.getValue();
                            }
                            ename += ",";
                        }

                    }
                    // 只选中了非叶子节点时没有算式
                    if (text == null) {
                        Toast.makeText(getApplicationContext(), "请选择准确的算式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Drops the trailing comma: "3*4,5*6," becomes "3*4,5*6", and the next step
                    // turns it into "3×4,5×6".
                    result = text.substring(0, text.length() - 1);
                    if (result.contains("*")) {
                        result = result.replace("*", "×");
                    } else if (result.contains("\\div")) {
                        result = result.replace("div", "");
                        result = result.replace("\\", "÷");
                    }
                    // Strips ename's trailing comma. It is non-null here because every leaf that
                    // set text also appended to ename.
                    ename = ename.substring(0, ename.length() - 1);

                    if (text != null && !"".equals(text)) {
                        SharedPreferences sp = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("kou-suan-xuan-type", type);// 将类型存入
                        editor.putString("kou-suan-xuan-publisher", publisher);// 将出版社存入
                        editor.putString("kou-suan-xuan-grade", Grade.getText().toString());// 将年级存入
                        // commit writes synchronously, so the saved choice is in place before the
                        // screen finishes and initTreeChoose can restore it next time.
                        editor.commit();

                        // 返回算式页面显示
                        Intent intent = new Intent();
                        // The caller receives the display text as "result" and the comma-joined
                        // node values as "ename".
                        intent.putExtra("result", result);
                        intent.putExtra("ename", ename);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "请选择准确的算式", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }

    }

}
