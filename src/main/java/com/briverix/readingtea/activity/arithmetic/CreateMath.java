/*
 * Lets the user pick a subject, publisher and grade, loads a server tree of topics for that
 * choice, and sends the chosen topic ids and counts to the server to generate arithmetic items
 * that are handed back to the calling activity. onCreate binds views through init, then
 * initTreeChoose restores the last saved choice or auto-fills unique options and calls
 * getTreeData. getTreeData stores the server's flat list in groupJsonArray, and setTreeData turns
 * it into a tree of Node objects in a CreateAdapter that shares stringMap with this activity. The
 * OK button runs createEquation, which reads id-to-count pairs from stringMap and posts them, and
 * callBack saves the choice and returns the JSON through setResult. The three pickers reuse the
 * same numberList, listview and pw fields, so only one popup's data is live at a time.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.arithmetic.adapter.CreateAdapter;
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
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CreateMath extends AppCompatActivity implements OnClickListener {
    private TextView title,Subject,publish,Grade;
    private EditText edit;
    private Button button;
    private ImageView back;
    /**
     * Holds the options of whichever picker was built last; every popup click handler and
     * MyAdapter read it by position, so it must still be the list that popup was filled from.
     */
    private List<String> numberList;
    private ListView listview;
    /**
     * The popup currently shown; each item click handler dismisses it after applying the choice.
     */
    private PopupWindow pw;
    private MyAdapter adapter;
    private String subject;
    private String publisher;
    private String type;
    /**
     * Raw "content" array from the last successful tree load; while it is non-empty, getTreeData
     * returns without a request, so a grade change resets it to "" first.
     */
    private String groupJsonArray = "";
    /**
     * Sum of all requested counts, compared with the number of items the server actually returns.
     */
    private int countTotal;

    /**
     * Maps a topic id to its requested count as a decimal string; it is cleared whenever subject,
     * publisher or grade changes so old selections are not sent.
     */
    public Map<String, String> stringMap = new HashMap<String, String>();
    /**
     * Comma-joined ids and their counts in matching order, rebuilt on each createEquation call.
     */
    private String lid = "";
    private String count = "";
    private Context context = this;
    /**
     * init must run first: it assigns every view field, including treeListView, which the listener
     * below and setTreeData both use.
     */
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crate_math_tree_layout);
        init();
        initTreeChoose();
        button.setOnClickListener(this);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("生成算式");
        button.setText("确定");
        Subject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the subject or publisher empties the shown tree and the selections,
                // since both belong to the old choice.
                if(treeListView != null){
                    treeListView.setAdapter(null);
                }
                stringMap.clear();
                showSubjectDialog();
            }
        });
        publish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(treeListView != null){
                    treeListView.setAdapter(null);
                }
                stringMap.clear();
                showPublishDialog();
            }
        });
        Grade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showGradeDialog();
            }
        });

        // A tap on a tree row toggles expansion of that node; the cast holds because setTreeData
        // is the only place an adapter is installed on this list.
        treeListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon,
                                    long id) {
                CreateAdapter k = (CreateAdapter)parent.getAdapter();
                k.ExpandOrCollapse(positon);
            }
        });
    }

    /**
     * If "config" holds a type saved by callBack, the saved publisher and grade are restored and
     * the tree is loaded. Otherwise it walks subject, then publisher, then grade, filling each
     * label only when its lookup returns exactly one entry. For example, one subject but two
     * publishers sets only the subject and sends no request; the tree loads only when all three
     * are unique.
     */
    private void initTreeChoose() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        String defaultType = sp.getString("kou-suan-sheng-type","");
        String defaultPub = sp.getString("kou-suan-sheng-publisher","");
        String defaultGredd = sp.getString("kou-suan-sheng-grade","");
        // The subject label is only set to 数学 when the saved type is "4"; for any other saved
        // type, subject takes whatever the label already shows.
        if(!"".equals(defaultType)){
            if(defaultType.equals("4")){
                type = "4";
                Subject.setText("数学");
            }
            subject = Subject.getText().toString();
            publish.setText(defaultPub);
            publisher = publish.getText().toString();
            Grade.setText(defaultGredd);
            getTreeData();
        }else{
            numberList = LoginManager.getInstance(context).getSubjectData("'数学'");
            if(numberList != null && numberList.size() == 1){
                String sub = numberList.get(0);
                if (sub.equals("数学")) {
                    type = "4";
                }
                Subject.setText(sub);
                subject = Subject.getText().toString();
                numberList = LoginManager.getInstance(context).getPublishData(
                        subject);
                if(numberList != null && numberList.size() == 1){
                    String pub = numberList.get(0);
                    publish.setText(pub);
                    publisher = publish.getText().toString();
                    numberList = LoginManager.getInstance(context).getGradeData(
                            subject, publisher);
                    if(numberList != null && numberList.size() == 1){
                        String grade = numberList.get(0);
                        Grade.setText(grade);
                        getTreeData();
                    }
                }
            }
        }
    }
    /**
     * Shows the grade list below the Grade label at a fixed 400 px height. If subject or publisher
     * is empty, initGradeData returns early and the popup holds a list with no adapter.
     */
    protected void showGradeDialog() {
        initGradeData();
        pw = new PopupWindow(listview, Toolbar.LayoutParams.MATCH_PARENT, 400);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(Grade, 0, 0);

    }
    private void initGradeData() {
        listview = new ListView(this);
        listview.setBackgroundResource(R.drawable.listview_background);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);
        subject = Subject.getText().toString();
        publisher = publish.getText().toString();
        if (subject.equals("") || publisher.equals("")) {
            return;
        } else {
            numberList = LoginManager.getInstance(context).getGradeData(
                    subject, publisher);

            listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String grade = numberList.get(position);
                    Grade.setText(grade);
                    groupJsonArray = "";//赋予默认值，冲重新走根据条件查寻题目的方法
                    // Counts chosen for the previous grade's topics are dropped before the new
                    // tree is requested.
                    stringMap.clear();
                    getTreeData();
                    pw.dismiss();

                }
            });
            GradeAdapter adapter = new GradeAdapter(context, numberList);
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 显示出版社PopUpWindow
     */

    protected void showPublishDialog() {
        initPublishData();
        // 创建弹出PopUpWindow
        pw = new PopupWindow(listview, Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(publish, 0, 0);

    }
    /**
     * Picking a publisher only updates the label; the tree is loaded once a grade is chosen.
     */
    private void initPublishData() {
        // 初始化列表
        listview = new ListView(this);
        listview.setBackgroundResource(R.drawable.listview_background);
        // 设置listViews样式
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);

        subject = Subject.getText().toString();
        if (subject.equals("")) {
            return;
        } else {
            numberList = LoginManager.getInstance(context).getPublishData(subject);

            // 添加listView的点击事件
            listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String publ = numberList.get(position);
                    publish.setText(publ);
                    pw.dismiss();

                }
            });
            PublishAdapter adapter = new PublishAdapter(context, numberList);
            listview.setAdapter(adapter);
        }

    }
    /**
     * Shows the subject list below the Subject label, sized to its content.
     */
    private void showSubjectDialog() {
        initSubjectData();
        // 创建弹出PopUpWindow
        pw = new PopupWindow(listview, Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(Subject, 0, 0);

    }

    private void initSubjectData() {
        // 初始化列表
        listview = new ListView(this);
        listview.setBackgroundResource(R.drawable.listview_background);
        // 设置listViews样式
        listview.setDivider(null);
        listview.setDividerHeight(0);
        listview.setVerticalScrollBarEnabled(false);

        // 获得数据

        numberList = LoginManager.getInstance(context).getSubjectData("'数学'");
        adapter = new MyAdapter();
        listview.setAdapter(adapter);

        // 添加listView的点击事件
        listview.setOnItemClickListener(new OnItemClickListener() {

            // Only 数学 is accepted; any other entry shows a toast and leaves the popup open,
            // because no type value exists for it.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String sub = numberList.get(position);
                if (sub.equals("数学")) {
                    type = "4";
                }else{
                    Toast.makeText(CreateMath.this, "该科目不在此选项内", Toast.LENGTH_SHORT).show();
                    return;
                }
                Subject.setText(sub);
                pw.dismiss();
            }
        });
    }
    /**
     * Shows the strings in numberList as number_item rows. A recycled row is reused only when it
     * is a LinearLayout; otherwise a row is inflated and its text view is cached in a ViewHolder
     * tag. getCount reads numberList at call time, so reassigning that field changes what this
     * adapter reports.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView != null && convertView instanceof LinearLayout) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.number_item, null);
                viewHolder = new ViewHolder();
                convertView
                        .setTag(viewHolder);
                viewHolder.tv_number = (TextView) convertView
                        .findViewById(R.id.tv_number);


            }
            viewHolder.tv_number.setText(numberList.get(position));
            return convertView;

        }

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

    }
    static class ViewHolder {
        TextView tv_number;
    }
    private ListView treeListView;


    /**
     * 异步获取数据
     */
    private void getTreeData() {
        // Posts the subject type, publisher and grade to the showTree action and builds the tree
        // from the reply; a progress dialog stays up until the reply or an error arrives.
        if(!"".equals(groupJsonArray)){//已经加载过数据则不再请求
            return;
        }
        // 加载列表
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载列表……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();

        // The user id comes from shared preferences under shared_key_id, with "" if absent.
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ResourceAction.a?showTree";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("id", CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(
                getResources().getString(R.string.shared_key_id), ""));
        params.addQueryStringParameter("type", type);
        try {
            // The publisher is sent as subject followed by the publisher in parentheses, for
            // example 数学 with publisher P gives "数学(P)"; it and the grade label are URL-encoded as
            // UTF-8 before being added.
            String publisherUrl = subject+"("+publisher+")";
            params.addQueryStringParameter("publisher", URLEncoder.encode(publisherUrl, "utf-8"));
            params.addQueryStringParameter("grade", URLEncoder.encode(Grade.getText().toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                programDialog.dismiss();
                Toast.makeText(context, "服务器错误",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                programDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // groupJsonArray is set only here, so a failed or rejected load leaves it
                    // empty and the next grade choice requests again.
                    if ("01".equals(code)) {
                        // 获得正常数据
                        groupJsonArray = jsonObject.getString("content");
                        setTreeData();

                    } else {

                        // A non-"01" code is shown through a string resource named "c" plus the
                        // code. For example, code "02" looks up the string c02; a code with no
                        // such string shows a generic server error.
                        int resId = getResources().getIdentifier("c" + jsonObject.getString("code"), "string", getPackageName());
                        Toast.makeText(getApplicationContext(), resId != 0 ? getString(resId) : "服务器错误",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "json解析异常",
                            Toast.LENGTH_SHORT).show();
                }

            }

        });
    }
    /**
     * Binds the view fields and gives the three pickers their placeholder labels.
     */
    private void init() {
        title=(TextView)findViewById(R.id.arithtree_title_txt);
        button=(Button)findViewById(R.id.arithtree_ok_btn);
        back=(ImageView)findViewById(R.id.arithtree_back_btn);
        Subject = (TextView) findViewById(R.id.create_subject_tv);
        publish= (TextView) findViewById(R.id.create_publish_tv);
        Grade = (TextView) findViewById(R.id.create_grade_tv);
        Subject.setText("学科");
        publish.setText("出版社");
        Grade.setText("年级");
        treeListView = (ListView) findViewById(R.id.arithtree_listview);
    }


    /**
     * 组装tree数据
     */
    private void setTreeData() {
        // Builds a forest from the flat array, where each element has id, pid, name, eanme and
        // isparent. nodes maps an id string to its Node, and an element whose pid is not found
        // there becomes a root in temp. A parent must therefore appear before its children: for
        // [{"id":"1","pid":"0","isparent":"1"},{"id":"2","pid":"1","isparent":"0"}], node 1 is a
        // root and node 2 becomes its checkbox child.
        HashMap<Object, Node> nodes = new HashMap<Object, Node>();
        List<Node> temp = new ArrayList<Node>();
        try {
            JSONArray jsonArray = new JSONArray(groupJsonArray);
            int len = jsonArray.length();
            for (int i = 0; i < len; ++i) {
                JSONObject obj = new JSONObject(jsonArray.getJSONObject(i)
                        .toString());
                Node parent = nodes.get(obj.get("pid"));
                // Branch elements are registered in nodes and marked with icon "-1" so later
                // elements can attach to them.
                if ("1".equals(obj.getString("isparent"))) {
                    if (parent == null) {
                        Node node = new Node(obj.get("name").toString(), obj.getString("eanme"), "", obj
                                .get("id").toString());
                        node.setIcon("-1");
                        nodes.put(obj.get("id").toString(), node);
                        temp.add(node);
                    } else {
                        Node node = new Node(obj.get("name").toString(), obj.getString("eanme"), "", obj
                                .get("id").toString());
                        node.setParent(nodes.get(obj.get("pid")));
                        node.setIcon("-1");
                        parent.add(node);
                        nodes.put(obj.get("id").toString(), node);
                    }
                } else {
                    // Leaf elements get a checkbox when they have a parent; a leaf with a parent
                    // is not registered in nodes, so any later element naming it as pid becomes a
                    // root.
                    if (parent == null) {
                        Node node = new Node(obj.get("name").toString(), obj.getString("eanme"), "", obj
                                .get("id").toString());
                        nodes.put(obj.get("id").toString(), node);
                        temp.add(node);
                    } else {
                        Node node = new Node(obj.get("name").toString(), obj.getString("eanme"), "", obj
                                .get("id").toString());
                        node.setParent(parent);
                        node.setCheckBox(true);
                        parent.add(node);
                    }
                }
            }
            // The same stringMap instance is handed to the adapter, and createEquation later reads
            // the ids and counts from it.
            CreateAdapter ta = new CreateAdapter(CreateMath.this, temp);
            ta.setCheckBox(true);
            ta.setExpandLevel(1);
            ta.setLids(stringMap);
            treeListView.setAdapter(ta);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the scale factor of the default display, for example 2.0 on a screen at twice the
     * baseline density.
     */
    public float getDisplayDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }
    @Override
    public void onClick(View view) {
        createEquation();

    }
    /**
     * 生成算式
     */
    private void createEquation() {
        if(stringMap!=null&&stringMap.size()==0){//没有选择题目
            Toast.makeText(getApplicationContext(), "请选择有效的题目",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        lid = ""; //题目id
        count = ""; //题目对应产生算式数量
        countTotal = 0;
        // Joins ids and counts in one pass, so both strings keep the same order even though
        // HashMap order is unspecified. For example {a→"5", b→"10"} gives lid "a,b", count "5,10"
        // and countTotal 15. Any single count above 1000 aborts the whole request. A value that is
        // not an integer makes Integer.parseInt throw NumberFormatException out of this method.
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            String key = entry.getKey();
            int value = Integer.parseInt(entry.getValue());
            if(value>1000){
                Toast.makeText(getApplicationContext(),"输入的算式数量过大", Toast.LENGTH_SHORT).show();
                return;
            }
            lid += key;
            lid += ",";
            count += value;
            count += ",";
            countTotal += value;
        }
        if(TextUtils.isEmpty(lid)){
            return;
        }
        // Drops the trailing comma added by the loop, so "a,b," becomes "a,b".
        lid = lid.substring(0, lid.length() - 1);
        count = count.substring(0, count.length() - 1);
        System.out.println("lid------"+lid+"---count----"+count);

        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在生成算式……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ArithmeticAction.a?produceCalc";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("id",lid);
        params.addQueryStringParameter("count",count);
        x.http().post(params,new CommonCallback<String>() {

            @Override
            public void onSuccess(String strJSON) {
                programDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(strJSON);
                    String code = jsonObject.getString("code");
                    if("01".equals(code)){
                        final JSONArray jsonArr = jsonObject.getJSONObject("content").getJSONArray("Resources");
                        // When the server returns fewer items than requested, for example 12 for a
                        // countTotal of 15, a dialog that cannot be cancelled must be confirmed
                        // before the items are returned; otherwise they are returned at once.
                        if(countTotal> jsonArr.length()) {
                            new AlertDialog.Builder(CreateMath.this)
                                    .setTitle("提示")
                                    .setMessage("实际生成的算式数量达不到要求的数量")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callBack(jsonArr.toString());

                                        }
                                    }).show();
                        }else {
                            callBack(jsonArr.toString());
                        }
                    }else{
                        // Uses the same code-to-string lookup as the tree request.
                        int resId = getResources().getIdentifier("c"+jsonObject.getString("code"), "string", getPackageName());
                        Toast.makeText(getApplicationContext(), resId != 0 ? getString(resId) : "服务器错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "json解析异常",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                programDialog.dismiss();
                Toast.makeText(getApplicationContext(), "请求超时",
                        Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Saves type, publisher and grade under the keys initTreeChoose reads, so the next launch
     * restores this choice. commit writes them synchronously. It then returns the item array as
     * the "result" extra with RESULT_OK and closes the activity.
     */
    private void callBack(String result) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("kou-suan-sheng-type", type);
        edit.putString("kou-suan-sheng-publisher", publisher);
        edit.putString("kou-suan-sheng-grade", Grade.getText().toString());
        edit.commit();
        Intent intent = new Intent();
        intent.putExtra("result",result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
