/*
 * Lets the user pick a subject, publisher and grade from dropdown popups, fetch the matching
 * recording resource tree from the server, and return one selected node to the caller. The three
 * popups share the lv, pw and numberList fields, and each rebuilds them when opened. A grade pick
 * calls sentQuery, whose callback stores the response content and messages the handler, which
 * calls setData to build a Node tree from the flat array. okClick saves the chosen route to the
 * "config" preferences, which initTreeChoose restores on the next launch, and returns the node's
 * text and id as the result.
 */
package com.briverix.readingtea.activity;

import android.annotation.SuppressLint;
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
import android.view.Window;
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
import com.briverix.readingtea.adapter.UploadRecordTreeAdapter;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.LoginManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 上传页面
 */
@SuppressLint("HandlerLeak")
public class UpLoad_record extends AppCompatActivity {
    private Context context = UpLoad_record.this;
    /**
     * Subject code sent as the "type" query parameter: "6" for 语文, "7" for 英语. It stays empty
     * until a subject is chosen or restored.
     */
    private String type = "";
    private ImageView back;
    /**
     * These labels hold the current choices as well as showing them; their text is read back into
     * subject, publisher and the grade parameter.
     */
    private TextView Subject, publish, Grade, upload_ly_title;
    private UploadAdapter adapter;
    /**
     * Replaced by each popup that opens; the item listeners call pw.dismiss() on whichever popup
     * was created last.
     */
    private PopupWindow pw;
    private ListView lv;
    /**
     * Reused for the subject, publisher and grade lists in turn. Item listeners index into it by
     * position, so it must hold the list the open popup shows.
     */
    private List<String> numberList;
    private String subject;
    private String publisher;
    private String text;
    private Button btn_ok;
    private ListView treeListView;//音频资源树列表
    private String TreeId;
    private List<String> ridList;
    /**
     * What 1 means the tree JSON arrived and setData should build the list; any other value shows
     * a load-failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UpLoad_record.this.setData();
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "加载列表失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };//树获取成功
    /**
     * Raw "content" string from a successful query. It is stored before the handler message is
     * sent so that setData can parse it.
     */
    private String groupJsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.activity_upload_record);
        // init must run first because initTreeChoose reads and writes the views it looks up.
        init();
        initTreeChoose();
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UpLoad_record.this.finish();
            }
        });
        Subject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing subject or publisher clears the shown tree, so a tree fetched for the
                // old route cannot be confirmed under the new one.
                if (treeListView != null) {
                    treeListView.setAdapter(null);
                }
                showSubjectDialog();

            }
        });
        publish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeListView != null) {
                    treeListView.setAdapter(null);
                }
                showPublishDialog();

            }
        });
        Grade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGradeDialog();
            }
        });
        // Tapping a tree row toggles that node open or closed in the adapter.
        treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UploadRecordTreeAdapter adapter = (UploadRecordTreeAdapter) parent.getAdapter();
                adapter.ExpandOrCollapse(position);
            }
        });
    }

    //1.记录上一次选择的技术路线（学科、出版社、年级）2.初始化树
    private void initTreeChoose() {
        // Restores the route saved by okClick. With no saved type, levels that offer exactly one
        // option are filled in automatically instead.
        SharedPreferences config = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String t = config.getString("upchuan-type", "");// 学科type
        String p = config.getString("upchuan-publisher", "");// 出版社
        String grade = config.getString("upchuan-grade", "");// 年级
        if (!t.equals("")) {
            // A saved type other than "6" or "7" leaves type empty and the label reading "学科", and
            // that text is then used as the subject.
            if (t.equals("6")) {
                type = "6";
                Subject.setText("语文");
            } else if (t.equals("7")) {
                type = "7";
                Subject.setText("英语");
            }
            subject = Subject.getText().toString();
            publish.setText(p);
            publisher = publish.getText().toString();
            Grade.setText(grade);
            // The whole route is restored, so the tree is fetched at once without opening any
            // popup.
            sentQuery();

        } else {
            ridList = new ArrayList<>();
            //先加载科目列表
            numberList = LoginManager.getInstance(context).getSubjectData("'语文','英语'");

            // Each level is filled only when its list has exactly one entry. For example, with one
            // subject but two publishers, the subject is set and the publisher label keeps its
            // placeholder.
            if (numberList != null && numberList.size() == 1) {
                String s = numberList.get(0);
                if (s.equals("语文")) {
                    type = "6";
                } else if (s.equals("英语")) {
                    type = "7";
                }
                Subject.setText(s);
                subject = Subject.getText().toString();
                //然后根据已选科目，加载出版社列表
                numberList = LoginManager.getInstance(context).getPublishData(subject);
                if (numberList != null && numberList.size() == 1) {
                    String a = numberList.get(0);
                    publish.setText(a);
                    publisher = publish.getText().toString();
                    //然后根据已选出版社，加载年级列表
                    numberList = LoginManager.getInstance(context).getGradeData(subject, publisher);
                    if (numberList != null && numberList.size() == 1) {
                        String s1 = numberList.get(0);
                        Grade.setText(s1);
                        // The query runs only when all three levels had a single option.
                        sentQuery();
                    }
                }
            }
        }
    }

    private void init() {
        upload_ly_title = (TextView) findViewById(R.id.upload_ly_tv);
        upload_ly_title.setText("录音");
        back = (ImageView) findViewById(R.id.upload_back_img);
        btn_ok = (Button) findViewById(R.id.upload_ly_btn);
        Subject = (TextView) findViewById(R.id.upload_subject_tv);
        publish = (TextView) findViewById(R.id.upload_publish_tv);
        Grade = (TextView) findViewById(R.id.upload_grade_tv);
        treeListView = (ListView) findViewById(R.id.ly_tree_list);
        // Placeholder texts; until replaced, they are what the getText calls elsewhere return.
        Subject.setText("学科");
        publish.setText("出版社");
        Grade.setText("年级");
        btn_ok.setText("确定");

    }

    // 年级选择弹框
    protected void showGradeDialog() {
        // If initGradeData returns early, lv has no adapter and the popup shows an empty list.
        initGradeData();
        // Height is fixed at 400 pixels, while the publisher and subject popups wrap their
        // content.
        pw = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT, 400);
        pw.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup dismisses it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(Grade, 0, 0);
    }

    @Override
    protected void onDestroy() {
        PlayerManage player = PlayerManage.getInstance(null);
        // Stops any playback started from this screen before it closes.
        if (player.isPlaying()) {
            player.stop();
        }
        if (handler != null) {
            // Drops pending messages so that setData does not run after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initGradeData() {
        lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.listview_background);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setVerticalScrollBarEnabled(false);
        subject = Subject.getText().toString();
        publisher = publish.getText().toString();
        // Grades depend on both subject and publisher, so an empty value of either leaves the list
        // without data.
        if (subject.equals("") || publisher.equals("")) {
            return;
        }
        numberList = LoginManager.getInstance(context).getGradeData(subject, publisher);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = numberList.get(position);
                Grade.setText(s);
                //加载
                sentQuery();
                pw.dismiss();
            }
        });
        lv.setAdapter(new GradeAdapter(context, numberList));
    }


    protected void sentQuery() {

        // Cancelable by the back key but not by touches outside it; it is dismissed in onSuccess
        // and onError.
        final ProgressDialog programDialog = new ProgressDialog(this);
        programDialog.setMessage("正在加载列表……");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();
        String url = CommonUrl.getStudyBaseUrl(getApplicationContext());
        url += "/ResourceAction.a?showTree";
        final RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));//老师ID
        params.addQueryStringParameter("type", type);//学科type
        try {
            // The publisher is sent as subject and publisher joined with parentheses, so 语文 with
            // publisher X becomes "语文(X)", then UTF-8 URL-encoded. If encoding throws, the trace
            // is printed and the remaining parameters in the try block are not added.
            params.addQueryStringParameter("publisher", URLEncoder.encode(subject + "(" + publisher + ")", "utf-8"));
            params.addQueryStringParameter("grade", URLEncoder.encode(Grade.getText().toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                programDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing "code" key throws here and falls into the catch that shows the
                    // JSON error toast.
                    String code = json.getString("code");
                    if ("01".equals(code)) {
                        // Only the string is kept here; it is parsed later in setData.
                        groupJsonArray = json.getString("content");
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        // An error code is shown through a string resource named "c" plus the
                        // code, so code "02" shows R.string.c02. If no such resource exists the id
                        // is 0 and a generic server error is shown.
                        int id = getResources().getIdentifier("c" + json.getString("code"), "string", getPackageName());
                        Toast.makeText(getApplicationContext(), id != 0 ? getString(id) : "服务器错误", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(), "json解析异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                programDialog.dismiss();
                // Message 0 takes the handler's default branch, which shows the failure toast.
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });

    }


    protected void showPublishDialog() {
        initPublishData();
        // Unlike the grade popup, this one wraps its content height.
        pw = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(publish, 0, 0);
    }

    /**
     * 加载出版社列表
     */
    private void initPublishData() {
        lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.listview_background);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setVerticalScrollBarEnabled(false);
        subject = Subject.getText().toString();
        if (subject.equals("")) {
            return;
        }
        // Picking a publisher only updates the label. No query runs until a grade is picked.
        numberList = LoginManager.getInstance(context).getPublishData(subject);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = numberList.get(position);
                publish.setText(s);
                pw.dismiss();
            }
        });
        lv.setAdapter(new PublishAdapter(context, numberList));
    }


    private void showSubjectDialog() {
        initSubjectData();
        pw = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.showAsDropDown(Subject, 0, 0);
    }

    private void initSubjectData() {
        lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.listview_background);
        // This is the only list of the three that keeps a one-pixel divider.
        lv.setDividerHeight(1);
        lv.setVerticalScrollBarEnabled(false);
        //查询科目
        numberList = LoginManager.getInstance(context).getSubjectData("'语文','英语'");
        adapter = new UploadAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tv = numberList.get(position);
                // Only 语文 and 英语 map to a type. Any other entry shows a toast and returns, leaving
                // the popup open and the previous subject in place.
                if (tv.equals("语文")) {
                    type = "6";
                } else if (tv.equals("英语")) {
                    type = "7";
                } else {
                    Toast.makeText(UpLoad_record.this, "该科目没有录音资源", Toast.LENGTH_SHORT).show();
                    return;
                }
                Subject.setText(tv);
                pw.dismiss();
            }
        });
    }


    /**
     * Caches the row's TextView so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView tv_number;
    }

    /**
     * Shows numberList in the subject popup. getItem and getItemId return placeholders, because
     * the click listener reads numberList directly by position.
     */
    private class UploadAdapter extends BaseAdapter {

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
            ViewHolder viewHolder;
            // A recycled view is reused only if it is a LinearLayout. Otherwise a fresh row is
            // inflated and its holder stored as the view's tag.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                convertView = View.inflate(UpLoad_record.this, R.layout.number_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_number.setText(numberList.get(position));
            return convertView;
        }

    }

    /**
     * Turns the flat JSON array into a Node tree. The group map links ids to nodes so that later
     * items can attach to earlier ones by pid. A parent must therefore come before its children in
     * the array, or a child whose pid is not yet mapped becomes a root.
     */
    private void setData() {

        HashMap<String, Node> group = new HashMap<>();
        List<Node> root = new ArrayList<Node>();

        try {
            JSONArray ja = new JSONArray(groupJsonArray);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                JSONObject jo2 = new JSONObject(jo.toString());
                Node tempNode = group.get(jo2.get("pid"));
                // An isparent value of "1" marks a folder node. It gets icon "-1" and is
                // registered under its own id so that its children can find it.
                if ("1".equals(jo2.getString("isparent"))) {
                    if (tempNode == null) {

                        Node node = new Node(jo2.get("name").toString(), jo2.get("id").toString(), "", jo2.getString("id"));
                        node.setIcon("-1");
                        node.setCheckBox(false);
                        group.put(jo2.get("id").toString(), node);
                        root.add(node);

                    } else {
                        Node node = new Node(jo2.get("name").toString(), jo2.get("id").toString(), "", jo2.getString("id"));
                        node.setParent(group.get(jo2.get("pid")));
                        node.setIcon("-1");
                        tempNode.add(node);
                        group.put(jo2.get("id").toString(), node);
                    }
                } else {
                    // A leaf with no mapped parent becomes a root and is stored under its pid, so
                    // later items with the same pid attach beneath it.
                    if (tempNode == null) {
                        Node node = new Node(jo2.get("name").toString(), jo2.get("id").toString(), "", jo2.getString("id"));
                        group.put(jo2.get("pid").toString(), node);
                        node.setCheckBox(false);
                        root.add(node);
                    } else {
                        // A leaf under a known parent passes its url as both the second and third
                        // constructor arguments, and it is not registered in the map.
                        Node node = new Node(jo2.get("name").toString(), jo2.get("url").toString(), jo2.get("url").toString(), jo2.getString("id"));
                        node.setParent(tempNode);
                        node.setCheckBox(false);
                        tempNode.add(node);
                    }
                }
            }
            // Checkboxes are enabled and nodes start expanded to level 1. Any parse error leaves
            // the previous adapter in place and shows a toast.
            UploadRecordTreeAdapter adapter = new UploadRecordTreeAdapter(this, root);
            adapter.setCheckBox(true);
            adapter.setExpandLevel(1);
            treeListView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "加载列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void okClick(View view) {
        if (treeListView != null && treeListView.getAdapter() != null) {
            UploadRecordTreeAdapter adapter = (UploadRecordTreeAdapter) treeListView.getAdapter();
            List<Node> list = adapter.getSeletedNodes();
            // With no selected nodes the press does nothing, with no message.
            if (list != null && list.size() > 0) {
                text = null;
                TreeId = null;
                for (int i = 0; i < list.size(); i++) {
                    Node node = list.get(i);

                    // Only the first non-null text and id among the selected nodes are kept. These
                    // fields are cleared at the start of each press.
                    if (text == null) {
                        text = node.getText();
                    }
                    if (TreeId == null) {
                        TreeId = node.getId();
                    }

                }
                // The first selected node must have non-empty text, or nothing is saved or
                // returned.
                if (text == null || "".equals(text)) {

                    Toast.makeText(getApplicationContext(), "请选择准确的录音资源", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 记下本次选择的技术路线（1.type 2.出版社 3.年级）
                SharedPreferences config = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                Editor editor = config.edit();
                // These keys are what initTreeChoose reads back. The grade is taken from the
                // label, while type and publisher come from their fields.
                editor.putString("upchuan-type", type);
                editor.putString("upchuan-publisher", publisher);
                editor.putString("upchuan-grade", Grade.getText().toString());
                editor.commit();
                Intent intent = new Intent();
                intent.putExtra("TreeText", text);
                intent.putExtra("treeId", TreeId);
                // The caller receives the text under "TreeText" and the id under "treeId".
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
