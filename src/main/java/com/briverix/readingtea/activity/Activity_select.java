/*
 * Lets the user pick a subject, publisher and grade from drop-down popups fed by LoginManager. It
 * then loads a resource tree for that choice from the server, shows it as an expandable checkbox
 * tree and returns the chosen leaf names and ids to the caller. initTreeChoose either restores the
 * last confirmed choice from the "config" preferences or auto-fills each level that has exactly
 * one option, then calls sentQuery. sentQuery stores the reply in groupJsonArray and posts message
 * 1 to the handler, whose setData builds the Node tree. The popups share lv, pw and numberList,
 * and each opening replaces them.
 */
package com.briverix.readingtea.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.briverix.readingtea.adapter.GradeAdapter;
import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.PublishAdapter;
import com.briverix.readingtea.adapter.TreeAdapter;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_select extends AppCompatActivity implements OnClickListener{

    private ListView lv;
    private TextView title,Subject,publish,Grade;
    private Button right_btn;
    private ImageView left_back;
    private Context context;
    private MyAdapter adapter;
    private PopupWindow pw;
    private List<String> numberList;
    private ListView treeListView;
    /**
     * Raw "content" string of the last good tree reply; setData parses it and sentQuery treats any
     * non-empty value as already loaded.
     */
    private String groupJsonArray = "";
    /**
     * type holds "1" for 语文 and "5" for 英语; text and rid gather comma-terminated leaf names and
     * ids in onClick.
     */
    private String result,text,rid,subject,type,publisher;
    /**
     * Leaf ids saved by the last confirm; setData expands the parent of each of these leaves.
     */
    private List<String> ridList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_acticity);
        context = this;
        title = (TextView)findViewById(R.id.bzzy_title_tv);
        title.setText("录音");
        right_btn = (Button)findViewById(R.id.right_btn);
        right_btn.setText("确定");
        right_btn.setOnClickListener(this);
        // init must run first because initTreeChoose and the listeners below use the views it
        // binds.
        init();
        initTreeChoose();
        left_back.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Subject.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Dropping the tree on a subject or publisher change keeps the old tree from being
                // confirmed, since onClick returns early when no adapter is set.
                if(treeListView != null){
                    treeListView.setAdapter((BaseAdapter)null);
                }
                showSubjectDialog();
            }
        });
        publish.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(treeListView != null){
                    treeListView.setAdapter((BaseAdapter)null);
                }
                showPublishDialog();
            }
        });
        Grade.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // A grade change keeps the current tree visible until the grade pick triggers a
                // reload.
                showGradeDialog();
            }
        });
        treeListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TreeAdapter<?>) parent.getAdapter()).ExpandOrCollapse(position);
            }
        });
    }

    private void initTreeChoose() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("config",Context.MODE_PRIVATE );
        String type = pref.getString("lang-du-kewai-type", "");
        String publisher = pref.getString("lang-du-kewai-publisher", "");
        String grade = pref.getString("lang-du-kewai-grade", "");
        // A non-empty saved type means an earlier confirm happened, so its choices are restored
        // instead of auto-filled.
        if(!type.equals("")){
            //能取到值则按保存的值显示
            String rid = pref.getString("lang-du-kewai-rid", "");
            // A saved rid such as "12,15" becomes ["12","15"]; Arrays.asList gives a fixed-size
            // list that is only read.
            ridList = Arrays.asList(rid.split(","));
            if(type.equals("1")){
                this.type = "1";
                Subject.setText("语文");
            }else if(type.equals("5")){
                this.type = "5";
                Subject.setText("英语");
            }
            //科目
            subject = Subject.getText().toString();

            //版本
            publish.setText(publisher);
            this.publisher = publish.getText().toString();

            Grade.setText(grade);

            // groupJsonArray is still "" here, so this call always sends the request.
            sentQuery();
        }else{
            // With no saved choice, no leaf is pre-expanded.
            ridList = new ArrayList<>();
            //这里取科目下是否只有1个值
            numberList = LoginManager.getInstance(context).getSubjectData("'语文','英语'");
            // 只有语文,英语
            if(numberList != null && numberList.size() == 1){
                String onlySubject = numberList.get(0);
                if(onlySubject.equals("语文")){
                    this.type = "1";
                }else if(onlySubject.equals("英语")){
                    this.type = "5";
                }
                Subject.setText(onlySubject);
                //科目
                subject = Subject.getText().toString();

                //这里取版本是否只有1个值
                numberList = LoginManager.getInstance(context).getPublishData(subject);
                if(numberList != null && numberList.size() == 1){
                    String onlyPublisher = numberList.get(0);

                    //版本
                    this.publish.setText(onlyPublisher);
                    this.publisher = this.publish.getText().toString();

                    //这里取年级是否只有1个值
                    numberList = LoginManager.getInstance(context).getGradeData(subject, this.publisher);
                    if(numberList != null && numberList.size() == 1){
                        String onlyGrade = numberList.get(0);

                        this.Grade.setText(onlyGrade);
                        sentQuery();
                    }

                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Any playback still running is stopped when this screen closes.
        PlayerManage instance = PlayerManage.getInstance(null);
        //停止播放
        if (instance.isPlaying()) {
            instance.stop();
        }
        // Pending messages are dropped so setData cannot run against a destroyed activity after a
        // late reply.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();



    }
    /**
     * Runs only while groupJsonArray is empty. The first load relies on its "" default, and a
     * grade pick, or a subject pick that fixes publisher and grade, clears it to force a reload.
     */
    protected void sentQuery() {
        //发送请求
        if("".equals(groupJsonArray)){
            final ProgressDialog programDialog = new ProgressDialog(this);
            programDialog.setMessage("正在加载词组列表……");
            programDialog.setCanceledOnTouchOutside(false);
            programDialog.setCancelable(true);
            programDialog.show();
            String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ResourceAction.a?showTree";
            RequestParams params = new RequestParams(url);
            // The user id comes from the shared preferences entry named by R.string.shared_key_id,
            // with "" when absent.
            params.addQueryStringParameter("id",
                    CommonUtil.getSharedPreferences(context.getApplicationContext())
                            .getString(getResources().getString(R.string.shared_key_id),""));
            params.addQueryStringParameter("type",type);
            try {
                // subject and publisher are combined, so 语文 with publisher P is sent as "语文(P)"
                // after UTF-8 URL encoding; UTF-8 is always supported, so the empty catch is never
                // reached.
                params.addQueryStringParameter("publisher",URLEncoder.encode(subject +"("+publisher + ")","utf-8"));
                params.addQueryStringParameter("grade",URLEncoder.encode(Grade.getText().toString(),"utf-8"));
            } catch (UnsupportedEncodingException e1) {
            }
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    programDialog.dismiss();
                    try {
                        System.out.println("tree-------"+result);
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("code");
                        if("01".equals(code)){
                            // Storing a non-empty content makes later sentQuery calls skip the
                            // request until a grade or subject pick clears it.
                            groupJsonArray = obj.getString("content");
                            // Tree building is handed to the handler as message 1 rather than done
                            // inside the callback.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }else{
                            //返回json中的code非01
                            Message msg = new Message();
                            // Any what other than 1 lands in the handler's default branch, which
                            // shows a fixed toast; the text in msg.obj is not displayed.
                            msg.what =0;
                            msg.obj = "return code is ->" + obj.getString("code");
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Message msg = new Message();
                        msg.what =0;
                        msg.obj = "exception is ->" + e.getMessage();
                        handler.sendMessage(msg);
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // groupJsonArray stays "" after a network error, so the next grade pick
                    // retries the request.
                    programDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "加载列表失败", Toast.LENGTH_SHORT).show();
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

    protected void showGradeDialog() {
        initGradeData();
        // The grade popup has a fixed height of 400 pixels, unlike the wrap-content subject and
        // publisher popups.
        pw = new PopupWindow(lv, LayoutParams.MATCH_PARENT, 400);
        pw.setOutsideTouchable(true);
        // An empty background drawable together with outside touch lets a tap outside the popup
        // close it on older Android versions.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(Grade, 0, 0);
    }

    private void initGradeData() {
        lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.listview_background);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setVerticalScrollBarEnabled(false);
        // The fields are refreshed from the labels here because a publisher pick only changes the
        // label; this sync is what sentQuery later sends.
        subject = Subject.getText().toString();
        publisher = publish.getText().toString();
        // With subject or publisher still blank, lv gets no adapter, so the popup opens empty.
        if(!subject.equals("") && !publisher.equals("")){
            numberList = LoginManager.getInstance(context).getGradeData(subject, publisher);
            lv.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //点击后 输入框内容改变
                    String grade = numberList.get(position);
                    Grade.setText(grade);
                    // Clearing the cache is what lets sentQuery send a new request for the new
                    // grade.
                    groupJsonArray = "";
                    sentQuery();
                    pw.dismiss();
                }
            });
            lv.setAdapter(new GradeAdapter(context, numberList));
        }
    }

    protected void showPublishDialog() {
        initPublishData();
        pw = new PopupWindow(lv, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(publish, 0, 0);
    }

    private void initPublishData() {
        lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.listview_background);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setVerticalScrollBarEnabled(false);
        //科目
        subject = Subject.getText().toString();
        // Without a subject the popup opens empty, since lv gets no adapter or listener.
        if(subject.equals("")){
            return;
        }
        numberList = LoginManager.getInstance(context).getPublishData(subject);
        lv.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //点击后 输入框内容改变
                String number = numberList.get(position);
                // Only the label changes; the publisher field and the tree update once a grade is
                // picked.
                publish.setText(number);
                pw.dismiss();
            }
        });
        lv.setAdapter(new PublishAdapter(context, numberList));
    }

    private void showSubjectDialog() {
        initSubjectData();
        pw = new PopupWindow(lv, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 设置外部可点击
        pw.setOutsideTouchable(true);
        // 设置一个空的背景
        pw.setBackgroundDrawable(new BitmapDrawable());
        // 设置可获取焦点
        pw.setFocusable(true);
        pw.showAsDropDown(Subject, 0, 0);
    }

    private void initSubjectData() {
        lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.listview_background);
        lv.setDividerHeight(1);
        lv.setVerticalScrollBarEnabled(false);
        // MyAdapter reads numberList directly, so this assignment is the data the subject popup
        // shows.
        numberList = LoginManager.getInstance(context).getSubjectData("'语文','英语'");
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String subjectName = numberList.get(position);
                // Only 语文 and 英语 map to a type; any other entry shows a toast and returns before
                // dismiss, leaving the popup open.
                if(subjectName.equals("语文")){
                    type = "1";
                }else if(subjectName.equals("英语")){
                    type = "5";
                }else{
                    Toast.makeText(Activity_select.this, "该科目没有录音资源", Toast.LENGTH_SHORT).show();
                    return;
                }
                Subject.setText(subjectName);
                //重新获取版本数据
                numberList = LoginManager.getInstance(context).getPublishData(subjectName);
                if (numberList != null && numberList.size() == 1) {
                    String publisher = numberList.get(0);
                    publish.setText(publisher);
                    //这里处理只有1个年级的情况
                    numberList = LoginManager.getInstance(context).getGradeData(subjectName, publisher);
                    if (numberList != null && numberList.size() == 1) {
                        String grade = numberList.get(0);
                        Grade.setText(grade);
                        // The cache is cleared and the fields set before sentQuery, because
                        // sentQuery reads subject and publisher from the fields, not the labels.
                        groupJsonArray = "";
                        subject = subjectName;
                        Activity_select.this.publisher = publisher;
                        sentQuery();
                    }
                }
                pw.dismiss();
            }
        });
    }

    private void init() {
        left_back = (ImageView) findViewById(R.id.left_back_img);
        Subject = (TextView) findViewById(R.id.subject_tv);
        publish = (TextView) findViewById(R.id.publish_tv);
        Grade = (TextView) findViewById(R.id.grad_tv);
        treeListView = (ListView) findViewById(R.id.id_tree);
    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on that thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //显示列表数据
                case 1:
                    setData();
                    break;
                default:
                    Toast.makeText(Activity_select.this,"加载列表失败",Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void setData() {
        // Maps an id string to the Node that children with that pid attach to; the array is walked
        // once, so a parent must come before its children.
        HashMap<String,Node> map = new HashMap<>();
        List<Node> nodes = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(groupJsonArray);
            for(int i = 0 ; i < array.length();i++){
                //拿出一个json对象
                JSONObject object = new JSONObject(array.getJSONObject(i).toString());
                //取当前项的父节点
                Node parentNode = map.get(object.get("pid"));
                // isparent "1" marks a folder; both top-level and nested folders get icon "-1",
                // which leaf nodes never get.
                if("1".equals(object.getString("isparent"))){
                    //父节点
                    if(parentNode == null){
                        //顶层父节点
                        Node temp_parent = new Node(object.get("name").toString(),object.get("id").toString(),"",object.getString("id"));
                        temp_parent.setIcon("-1");
                        //将父节点存入map
                        map.put(object.get("id").toString(), temp_parent);
                        //将父节点添加到集合
                        nodes.add(temp_parent);
                    }else{
                        //有上级的父节点
                        Node child_parent = new Node(object.get("name").toString(),object.get("id").toString(),"",object.getString("id"));
                        child_parent.setParent(map.get(object.get("pid")));
                        child_parent.setIcon("-1");
                        //添加到节点
                        parentNode.add(child_parent);
                        //更新父节点
                        map.put(object.get("id").toString(), child_parent);
                    }
                }else{
                    // 子节点
                    if(ridList.contains(object.get("id").toString())){
                        if(parentNode == null){
                            Node temp_parent = new Node(object.get("name").toString(),object.get("id").toString(),"",object.getString("id"));
                            // An orphan leaf is stored under its own pid, so a later item with
                            // that same pid attaches under it; for example, orphan A with pid "9"
                            // becomes a root and a following item with pid "9" becomes A's child.
                            map.put(object.get("pid").toString(), temp_parent);
                            nodes.add(temp_parent);
                        }else{
                            Node child = new Node(object.get("name").toString(),object.get("url").toString(),object.get("url").toString(),object.getString("id"));
                            parentNode.setExpanded(true);
                            child.setParent(parentNode);
                            child.setCheckBox(true);
                            parentNode.add(child);
                        }
                    }else{
                        if(parentNode == null){
                            //没有父节点时作为顶层节点
                            Node temp_parent = new Node(object.get("name").toString(),object.get("id").toString(),"",object.getString("id"));
                            map.put(object.get("pid").toString(), temp_parent);
                            nodes.add(temp_parent);
                        }else{
                            //添加到所属父节点
                            Node child = new Node(object.get("name").toString(),object.get("url").toString(),object.get("url").toString(),object.getString("id"));
                            child.setParent(parentNode);
                            child.setCheckBox(true);
                            parentNode.add(child);
                        }
                    }
                }
            }
            // Checkboxes are enabled and the expand level is set to 2; a parse failure leaves the
            // tree list as it was.
            TreeAdapter<Node> treeAdapter = new TreeAdapter<Node>(Activity_select.this, nodes);
                    treeAdapter.setCheckBox(true);
                    treeAdapter.setExpandLevel(2);
                    treeListView.setAdapter(treeAdapter);
                } catch (Exception e) {
                    //对json解析引发的异常
                    e.printStackTrace();
                }
            }

    @Override
    public void onClick(View v) {
        // Confirming before any tree is shown, or after a subject or publisher change cleared it,
        // does nothing.
        if (treeListView == null || treeListView.getAdapter() == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        TreeAdapter<Node> treeAdapter = (TreeAdapter<Node>) treeListView.getAdapter();
        List<Node> seletedNodes = treeAdapter.getSeletedNodes();

        if (seletedNodes != null && seletedNodes.size() > 0) {
            Node node;
            for (int i = 0; i < seletedNodes.size(); i++) {
                node = seletedNodes.get(i);
                // Only leaves count; a selection of folders alone leaves text null and ends in the
                // toast below.
                if (node.isLeaf()) {
                    // 取文字
                    if (text == null) {
                        text = seletedNodes.get(i).getText();
                    } else {
                        text += seletedNodes.get(i).getText();
                    }
                    // Each leaf adds a trailing comma, so leaves A and B with ids 3 and 7 give
                    // text "A,B," and rid "3,7,", which are then trimmed to "A,B" and "3,7".
                    text += ",";
                    // 获取id
                    if (rid == null) {
                        rid = seletedNodes.get(i).getId();
                    } else {
                        rid += seletedNodes.get(i).getId();
                    }
                    rid += ",";
                }
            }
            //选中了子节点时才返回结果
            if(text != null && !"".equals(text)){
                result = text.substring(0, text.length() - 1);
                rid = rid.substring(0,rid.length() - 1);
                // These keys are the ones initTreeChoose reads on the next visit; commit writes
                // them before the activity finishes.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("config",Context.MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putString("lang-du-kewai-rid", rid);
                editor.putString("lang-du-kewai-type", type);
                editor.putString("lang-du-kewai-publisher", publisher);
                editor.putString("lang-du-kewai-grade", Grade.getText().toString());
                editor.commit();
                Intent intent = new Intent();
                // The caller receives the joined names as "result" and the joined ids as "rid"
                // with RESULT_OK.
                intent.putExtra("result", result);
                intent.putExtra("rid",rid);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                Toast.makeText(getApplicationContext(), "请选择准确的录音资源", Toast.LENGTH_SHORT).show();
            }


        }
    }


    /**
     * Row adapter for the subject popup; getCount and getView read the shared numberList at call
     * time, so they show whatever list it holds then.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return numberList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the click handler uses the position to
            // index numberList instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused only when it is a LinearLayout, whose tag is expected to be
            // the ViewHolder set on inflation; any other view causes a fresh inflate.
            if(convertView != null && convertView instanceof LinearLayout){
                holder = (ViewHolder)convertView.getTag();
            }else{
                convertView = View.inflate(Activity_select.this, R.layout.number_item, null);
                holder = new ViewHolder();
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            }
            holder.tv_number.setText(numberList.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView tv_number;
        }
    }
}
