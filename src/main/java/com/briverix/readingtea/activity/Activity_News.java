/*
 * Runs a screen for writing and publishing a news post: a background thread loads the user's
 * columns and news types, the pictures chosen in a picker are shown in a grid, and after the form
 * is checked each picture is uploaded before the post itself is sent. Worker threads hand their
 * results to the main thread through MyHandler: message 3 carries the loaded lists, 1 carries the
 * progress dialog once every picture upload succeeded, and 2 reports a failed upload. dataList is
 * the grid adapter's own list and holds the "camera_default" placeholder for the "+" tile, while
 * tDataList keeps the latest list returned by the picker or preview and is what gets uploaded. The
 * column and type last chosen are written to shared preferences and reselected by name on the next
 * load. Server-side picture names collected in imgUpdatePath are sent as pic1Url to pic8Url.
 */
package com.briverix.readingtea.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.SendNewsGridImgAdapter;
import com.briverix.readingtea.bean.NewsBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.http.HttpConnManager;
import com.briverix.readingtea.util.ImageCompress;
import com.briverix.readingtea.util.ImageManager2;
import com.briverix.readingtea.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 写新闻
 */
public class Activity_News extends AppCompatActivity {
    /**
     * news_spinner_title picks the column, news_spinner_type the news type, and news_spinner_team
     * the column used when the post is also saved to the other group.
     */
    private Spinner news_spinner_team, news_spinner_title, news_spinner_type;
    private ArrayAdapter newsConAdapter, newsTypeAdapter, newsConTeamAdapter;
    /**
     * newsList holds the news types and columnList the columns, each in the same order as the
     * names in its spinner adapter, so a spinner position indexes straight into the list.
     */
    private List<NewsBean> newsList, columnList;
    /**
     * TID comes from the load response and goes with every picture upload and the post; ColumnID,
     * typeId and otherColumnID hold the ids of the current spinner selections and stay null until
     * the load or a selection sets them.
     */
    private String TID, ColumnID, typeId, otherColumnID;
    /**
     * "1" while the team checkbox is checked and "0" otherwise; sendNews sends it as
     * saveToOtherGroup.
     */
    private String saveToOtherGroup = "0";
    private EditText news_title, news_key1, news_key2, news_key3, news_editcontent;
    private CheckBox news_chb_isNo, news_chb_isNo_team;
    private ImageView new_left_back;
    private ProgressDialog programDialog;
    private Button new_btn_send;//发送按钮
    private GridView news_imgGridView;
    private LinearLayout news_line1_team;


    private SendNewsGridImgAdapter gridImageAdapter;
    /**
     * dataList is the same list object the grid adapter shows, so it is cleared and refilled in
     * place and then the adapter is notified. tDataList is null until the first picker or preview
     * result arrives.
     */
    private ArrayList<String> dataList, tDataList;//存放显示图片的集合（包括图片路径和图标）
    /**
     * Filled by the upload thread with the names the server returns, in upload order, and read by
     * sendNews on the main thread once message 1 arrives.
     */
    private List<String> imgUpdatePath;
    /**
     * Built in init on the main thread with the no-argument constructor, so its messages are
     * handled on the main looper where views may be touched.
     */
    private MyHandler myHandler;
    private Context co;
    /**
     * Kept so onDestroy can cancel a post that is still running.
     */
    private Callback.Cancelable sendRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // init must run first, because initData and the listeners below use the views and lists it
        // creates.
        init();
        initData();
        news_imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = dataList.size();
                // The last tile opens the picker when the grid holds fewer than 8 entries (then it
                // is the "+" tile). Any other tile whose path contains "camera_default" also opens
                // the picker instead of the viewer.
                if (position == size - 1 && size < 8) {//在size<8（0-7，也就是1-8）之间显示摄像机图片
                    toPhotoChange();//处理图片
                } else {
                    if (dataList.get(position).contains("camera_default")) {//点击加号，通过判断图片路径中是否含有格式防止引发异常
                        toPhotoChange();
                        return;
                    }
                    toShowPhoto(position);//点击图片，进入大图浏览模式
                }
            }
        });
        // INVISIBLE hides the team row but keeps its space in the layout, so the form does not
        // jump when the box is toggled.
        news_chb_isNo_team.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    news_line1_team.setVisibility(View.VISIBLE);
                    saveToOtherGroup = "1";
                } else {
                    news_line1_team.setVisibility(View.INVISIBLE);
                    saveToOtherGroup = "0";
                }
            }

        });
        news_spinner_team.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The team spinner's adapter is built from the same names as the column spinner,
                // so its position indexes columnList as well.
                otherColumnID = columnList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        news_spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
                ColumnID = columnList.get(arg2).getId();
                // The "-1" placeholder shown when the server sends no columns is never saved as
                // the remembered choice.
                if (!"-1".equals(ColumnID)) {
                    SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("newsColumnId", ColumnID);
                    edit.putString("newsColumnName", columnList.get(arg2).getName());
                    edit.commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        news_spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
                typeId = newsList.get(arg2).getId();
                // As with columns, the "-1" placeholder for an empty type list is not remembered.
                if (!"-1".equals(typeId)) {
                    SharedPreferences sp = getApplication().getSharedPreferences(
                            "config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor et = sp.edit();
                    et.putString("newsTypeId", typeId);
                    et.putString("newsTypeName", newsList.get(arg2).getName());
                    et.commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        new_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check below shows one toast and stops at the first failure, so only one
                // problem is reported per tap.
                String title = news_title.getText().toString().trim();
                String key1 = news_key1.getText().toString().trim();
                String key2 = news_key2.getText().toString().trim();
                String key3 = news_key3.getText().toString().trim();
                String content = news_editcontent.getText().toString();

                // ColumnID is null before the load finishes and may be "" when restored from
                // preferences with nothing saved yet.
                if ("".equals(ColumnID) || ColumnID == null || "-1".equals(ColumnID)) {
                    Toast.makeText(co, "请选择新闻栏目", Toast.LENGTH_SHORT).show();
                } else if ("".equals(title)) {
                    Toast.makeText(co.getApplicationContext(), "必须填写新闻标题",
                            Toast.LENGTH_SHORT).show();
                } else if ("".equals(key1) || "".equals(key2) || "".equals(key3)) {
                    Toast.makeText(co.getApplicationContext(), "必须填写3个关键字",
                            Toast.LENGTH_SHORT).show();
                } else if ("".equals(typeId) || typeId == null || "-1".equals(typeId)) {
                    Toast.makeText(co.getApplicationContext(), "请选择新闻类型",
                            Toast.LENGTH_SHORT).show();
                } else if ("".equals(content) || content == null) {
                    Toast.makeText(co.getApplicationContext(), "请填写新闻内容",
                            Toast.LENGTH_SHORT).show();
                } else if (content.length() < 100) {
                    Toast.makeText(co.getApplicationContext(), "新闻内容至少100字",
                            Toast.LENGTH_SHORT).show();
                } else if (tDataList == null || tDataList.size() == 1) {
                    Toast.makeText(co.getApplicationContext(), "请选择图片",
                            Toast.LENGTH_SHORT).show();
                } else if ((tDataList.size() - (tDataList.contains("camera_default") ? 1 : 0)) % 2 != 0) {//有+图标时先去掉它，再看图片数
                    Toast.makeText(co.getApplicationContext(), "选择图片必须是偶数个",
                            Toast.LENGTH_SHORT).show();
                } else if ("1".equals(saveToOtherGroup) && ("".equals(otherColumnID) || otherColumnID == null || "-1".equals(otherColumnID))) {
                    Toast.makeText(co.getApplicationContext(), "请选择组内新闻栏目",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // This dialog stays open through the uploads and the post; it travels in
                    // message 1 so sendNews can close it when the server answers.
                    final ProgressDialog dialog = new ProgressDialog(co);
                    dialog.setMessage("正在发布......");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.show();
                    // Uploads are network calls, so they run on a new thread and report back
                    // through myHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A send starts from no uploads, so an earlier failed send's pictures are not sent again.
                            imgUpdatePath.clear();
                            //发表之前先将图片上传服务器，再将图片返回的URL放到对应字段，上传
                            int flag = 0;
                            // tDataList, not dataList, is uploaded; it keeps the picker's order
                            // and may contain the placeholder, which is skipped below.
                            for (String data : tDataList) {
                                if ("camera_default".equals(data)) {//跳过加号图标
                                    continue;
                                }
                                // Each call compresses the picture to a new file and uploads that
                                // copy, returning the server's raw response text.
                                String responeResult = uploadImgToServer(data, TID, ColumnID);

                                try {
                                    JSONObject json = new JSONObject(responeResult);
                                    // Only code "01" counts as success; its "headname" is the
                                    // server-side name later sent as a picN Url. Any other code,
                                    // or a response that cannot be parsed, sets flag 2 and stops
                                    // the loop.
                                    if ("01".equals(json.getString("code"))) {

                                        imgUpdatePath.add(json.getString("headname"));

                                    } else {
                                        dialog.dismiss();
                                        flag = 2;
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    flag = 2;
                                    break;
                                }
                            }
                            // flag 0 means every picture uploaded, so message 1 takes the dialog
                            // to the main thread to send the post; flag 2 only shows a failure
                            // toast there.
                            Message msg = new Message();
                            if (flag == 2) {
                                dialog.dismiss();
                                msg.what = 2;
                                myHandler.sendMessage(msg);
                            } else {
                                msg.what = 1;
                                msg.obj = dialog;
                                myHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        });
    }
	@Override
	protected void onDestroy() {
		// Cancelling the pending post and removing queued messages stops callbacks from reaching
		// this activity after it is gone.
		if (sendRequest != null) {
			sendRequest.cancel();
		}
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}
		// Calls stop on the shared image loader for this application context.
		ImageManager2.from(co.getApplicationContext()).stop();
		super.onDestroy();
	}
    /**
     * 初始化控件
     */
    private void init() {
        // The handler is created here, on the main thread, before anything can post to it.
        myHandler = new MyHandler();
        imgUpdatePath = new ArrayList<String>();
        news_chb_isNo_team = (CheckBox) findViewById(R.id.news_chb_isNo_team);
        news_line1_team = (LinearLayout) findViewById(R.id.news_line1_team);
        news_spinner_team = (Spinner) findViewById(R.id.news_spinner_team);
        news_imgGridView = (GridView) findViewById(R.id.news_imgGridView);
        dataList = new ArrayList<String>();

        new_left_back = (ImageView) findViewById(R.id.new_left_back);
        news_spinner_title = (Spinner) findViewById(R.id.news_spinner_title);
        news_title = (EditText) findViewById(R.id.news_title);
        news_key1 = (EditText) findViewById(R.id.news_key1);
        news_key2 = (EditText) findViewById(R.id.news_key2);
        news_key3 = (EditText) findViewById(R.id.news_key3);
        news_spinner_type = (Spinner) findViewById(R.id.news_spinner_type);
        news_editcontent = (EditText) findViewById(R.id.news_editcontent);
        news_chb_isNo = (CheckBox) findViewById(R.id.news_chb_isNo);
        new_btn_send = (Button) findViewById(R.id.new_btn_send);
        columnList = new ArrayList<NewsBean>();
        newsList = new ArrayList<NewsBean>();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        news_editcontent.setOnTouchListener(touchListener);
        news_title.setOnTouchListener(touchListener);
        co = this;
        // Seeding the placeholder makes the grid start with just the "+" tile, which the grid's
        // click test treats as the picker tile since it is the last entry of fewer than 8.
        dataList.add("camera_default");//添加加号图标
        gridImageAdapter = new SendNewsGridImgAdapter(co, dataList);//自定义适配器
        news_imgGridView.setAdapter(gridImageAdapter);
        // This loading dialog is dismissed by message 3 on success, on a parse error, and when the
        // request fails.
        programDialog = new ProgressDialog(co);
        programDialog.setMessage("正在加载数据......");
        programDialog.setCanceledOnTouchOutside(false);
        programDialog.setCancelable(true);
        programDialog.show();
        // requestData makes a blocking HTTP call, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }).start();
    }
    //重写editText触摸事件，实现可滑动
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While a finger is down or moving, the parent is asked not to take the gesture, so
            // the text field can scroll its own text inside a scrolling parent; lifting the finger
            // hands scrolling back to the parent.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false lets the EditText still handle the touch itself for cursor placement
            // and scrolling.
            return false;
        }
    };

    /**
     * 请求服务器
     */
    private void requestData() {
        // The username saved in shared preferences is put straight into the query string, with an
        // empty string when none is stored.
        String url = CommonUrl.getNewsUrl(getApplicationContext()) + "/mobile_interface.jsp?username="
                + CommonUtil.getSharedPreferences(co.getApplicationContext()).getString(getResources().getString(R.string.shared_key_username), "");
        HttpConnManager connManager = new HttpConnManager();
        // The map's "status" and "result" entries are read by message 3 on the main thread.
        Map<String, String> map = connManager.httpGetConn(url);
        Message msg = new Message();
        msg.what = 3;
        msg.obj = map;
        myHandler.sendMessage(msg);
    }

    /**
     * 发布新闻
     */
    private void sendNews(final ProgressDialog dialog) {
        // Called on the main thread from message 1, so the fields are read again at send time
        // rather than passed from the click handler.
        String title = news_title.getText().toString().trim();
        String key1 = news_key1.getText().toString().trim();
        String key2 = news_key2.getText().toString().trim();
        String key3 = news_key3.getText().toString().trim();
        String content = news_editcontent.getText().toString();
        String url = CommonUrl.getNewsUrl(getApplicationContext()) + "/mobile_submit.jsp?";
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(15000);
        // Parameters are encoded as GBK for this endpoint.
        params.setCharset("GBK");
        params.addQueryStringParameter("TID", TID);
        params.addQueryStringParameter("AgentID", CommonUtil.getSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.shared_key_username), ""));
        params.addQueryStringParameter("ColumnID", ColumnID);
        params.addQueryStringParameter("otherColumnID", otherColumnID);
        params.addQueryStringParameter("saveToOtherGroup", saveToOtherGroup);
        params.addQueryStringParameter("deviceType", "Android");
        try {
            params.addQueryStringParameter("Title", title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The three keywords are joined with commas into one value, e.g. "a,b,c".
        params.addQueryStringParameter("KeyWord", key1 + "," + key2 + "," + key3);
        params.addQueryStringParameter("TypeId", typeId);
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("saveToSchoolNews", news_chb_isNo
                .isChecked() ? "1" : "");//选上校园新闻为1，不上为空
        int size = imgUpdatePath.size();
        // pic1Url to pic8Url are always sent; with 2 uploaded names, pic1Url and pic2Url carry
        // them and pic3Url to pic8Url are empty. Names beyond the eighth would not be sent.
        for (int i = 0; i < 8; i++) {
            if (i + 1 <= size) {
                params.addQueryStringParameter("pic" + (i + 1) + "Url",
                        imgUpdatePath.get(i));
            } else
                params.addQueryStringParameter("pic" + (i + 1) + "Url", "");
        }
        // The post runs asynchronously and is kept in sendRequest so it can be cancelled in
        // onDestroy.
        sendRequest = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {

                    JSONObject json = new JSONObject(response);
                    // On code "01" a reload broadcast goes out, then a success dialog closes the
                    // screen whether it is confirmed or cancelled.
                    if ("01".equals(json.getString("code"))) {
                        dialog.dismiss();
                        //发送刷新广播
                        Intent intent = new Intent("com.briverix.reading.reload");
                        sendBroadcast(intent);

                        AlertDialog.Builder bd = new AlertDialog.Builder(co);
                        bd.setIcon(R.mipmap.btn_check_buttonless_on);
                        bd.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        bd.setTitle("发布成功");
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                finish();
                            }
                        });
                        bd.show();
                    } else {
                        // On any other code the screen stays open, so the user can tap send again;
                        // that send uploads every picture again, since imgUpdatePath is cleared
                        // first.
                        dialog.dismiss();
                        AlertDialog.Builder bd = new AlertDialog.Builder(co);
                        bd.setIcon(R.mipmap.ic_delete);
                        bd.setTitle("发布失败");
                        bd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                            }
                        });
                        bd.show();
                    }
                } catch (Exception e) {
                    // A response that is not valid JSON or has no "code" field ends up here.
                    dialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(co, "json解析错误", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors and timeouts close the dialog and show the exception text in the
                // toast.
                dialog.dismiss();
                ex.printStackTrace();
                Toast
                        .makeText(getApplicationContext(), "请求失败！" + ex.toString(),
                                Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Dispatches on msg.what: 1 sends the post, 2 reports a failed picture upload, and 3 fills the
     * spinners from the load response.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper l) {
            super(l);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://上传到服务器
                    // If the activity was destroyed while pictures uploaded, the post is not sent.
                    if (isDestroyed()) {
                        break;
                    }
                    ProgressDialog dialog = (ProgressDialog) msg.obj;
                    sendNews(dialog);//上传可能需要时间较长
                    break;
                case 2://图片上传失败
                    Toast.makeText(co.getApplicationContext(), "上传图片失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    // Only status "1" is parsed; any other status closes the loading dialog and
                    // shows a failure toast.
                    if ("1".equals(map.get("status"))) {
                        try {
                            JSONObject json = new JSONObject(map.get("result"));
                            JSONObject json_result = json.getJSONObject("content");

                            SharedPreferences spf = getApplication().getSharedPreferences(
                                    "config", Context.MODE_PRIVATE);
                            // TID is kept for the picture uploads and the post.
                            TID = json_result.getString("TID");
                            JSONArray jArray = json_result.getJSONArray("columnList");
                            JSONArray jArray2 = json_result.getJSONArray("newsTypeList");
                            String[] siArray = null;
                            String[] sjArray = null;
                            int i = 0;
                            int j = 0;
                            int iSize = jArray.length();
                            int jSize = jArray2.length();
                            // For each column, entry z of columnList and name z of siArray are
                            // filled together, keeping spinner positions and list indexes in step.
                            if (iSize > 0) {
                                siArray = new String[iSize];
                                for (int z = 0; z < iSize; z++) {
                                    NewsBean nb = new NewsBean();
                                    nb.setId(jArray.getJSONObject(z)
                                            .getString("ColumnID"));
                                    nb.setName(jArray.getJSONObject(z)
                                            .getString("ColumnName"));
                                    columnList.add(nb);
                                    siArray[z] = jArray.getJSONObject(z)
                                            .getString("ColumnName");
                                    // The remembered column is found by name, and the last match
                                    // wins; with no match, i stays 0 and the first column is
                                    // selected.
                                    if (spf.getString("newsColumnName", "").equals(jArray.getJSONObject(z).getString("ColumnName"))) {
                                        i = z;
                                    }

                                }
                            } else {
                                // With no columns, one "-1" entry fills the spinner, and the send
                                // check rejects it.
                                siArray = new String[]{"--没有栏目--"};
                                NewsBean nb = new NewsBean();
                                nb.setId("-1");
                                nb.setName("--没有栏目--");
                                columnList.add(nb);
                            }

                            if (jSize > 0) {
                                sjArray = new String[jSize];
                                // Types are handled like columns, with j marking the remembered
                                // type name.
                                for (int z = 0; z < jSize; z++) {
                                    NewsBean nb = new NewsBean();
                                    nb
                                            .setId(jArray2.getJSONObject(z)
                                                    .getString("typeId"));
                                    nb.setName(jArray2.getJSONObject(z)
                                            .getString("typeName"));
                                    newsList.add(nb);
                                    sjArray[z] = jArray2.getJSONObject(z)
                                            .getString("typeName");
                                    if (spf.getString("newsTypeName", "").equals(jArray2.getJSONObject(z).getString("typeName"))) {
                                        j = z;
                                    }
                                }
                            } else {
                                sjArray = new String[]{"--没有类型--"};
                                NewsBean nb = new NewsBean();
                                nb.setId("-1");
                                nb.setName("--没有类型--");
                                newsList.add(nb);
                            }
                            newsConAdapter = new ArrayAdapter(co,
                                    android.R.layout.simple_spinner_item, siArray);
                            newsConAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            newsTypeAdapter = new ArrayAdapter(co,
                                    android.R.layout.simple_spinner_item, sjArray);
                            newsTypeAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // The team spinner gets its own adapter over the same column names, so
                            // its positions also index columnList.
                            newsConTeamAdapter = new ArrayAdapter(co,
                                    android.R.layout.simple_spinner_item, siArray);
                            newsConTeamAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            news_spinner_title.setAdapter(newsConAdapter);
                            news_spinner_type.setAdapter(newsTypeAdapter);
                            news_spinner_team.setAdapter(newsConTeamAdapter);

                            // These remembered ids stand until the spinners report a selection,
                            // when their listeners replace them with the id of the selected entry.
                            ColumnID = spf.getString("newsColumnId", "");
                            news_spinner_title.setSelection(i);
                            typeId = spf.getString("newsTypeId", "");
                            news_spinner_type.setSelection(j);

                            programDialog.dismiss();
                        } catch (Exception e) {
                            // A missing field or wrong JSON type anywhere in the response lands
                            // here, leaving the spinners as they were.
                            programDialog.dismiss();
                            Toast.makeText(co.getApplicationContext(),
                                    "json解析异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        programDialog.dismiss();
                        Toast.makeText(co.getApplicationContext(), "请求失败！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 以时间戳命名压缩后的图片并上传服务器
     *
     * @return responeResult
     */
    private String uploadImgToServer(String imgFile, String TID, String columnId) {
        // The compressed copy is named after the current time in milliseconds, e.g. "<millis>.jpg"
        // in the app's files directory.
        File file = new File(imgFile);
        String randomName = System.currentTimeMillis() + "";
        // 压缩图片
        String outPath = getFilesDir() + "/" + randomName + ".jpg";
        File file2 = getFilesDir();
        // The files directory is created first if it is missing, so the compressor has somewhere
        // to write.
        if (!file2.exists())
            file2.mkdir();
        String newPath = ImageCompress.compressImage(file, outPath);

        // 上传对应文件，返回服务器结果
        return UploadUtil.uploadImgFile(newPath, CommonUrl.getNewsUrl(getApplicationContext()) + "/mobile_image_upload.jsp?", TID, columnId);
    }


    //点击+号跳转
    private void toPhotoChange() {
        // 利用Intent来回传数据(传递数据的集合）
        Intent intent = new Intent(this, ShowImageActivity.class);
        // The picker receives the current pictures without placeholder entries and answers with
        // RESULT_OK under request code 0.
        Bundle bundle = new Bundle();
        ArrayList<String> intentList = getIntentArrayList(dataList);
        bundle.putStringArrayList("dataList", intentList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }
    //点击图片跳转
    private void toShowPhoto(int position) {
        // 跳转到PhotoActivity2
        Intent i = new Intent(Activity_News.this,
                PhotoActivity2.class);
        // The placeholder is appended at the end in onActivityResult, so removing it leaves the
        // clicked position on the same picture.
        i.putExtra("ID", position);
        // 除去加号图片
        dataList.remove("camera_default");
        // 传递照片的地址给PhotoActivity2
        i.putStringArrayListExtra("pathes", dataList);
        // 跳转
        startActivityForResult(i, 0);

    }

    /**
     * Any entry whose path contains "default" anywhere is left out, not only the exact
     * placeholder.
     */
    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
        ArrayList<String> intentList = new ArrayList<String>();
        for (String ph : dataList) {
            if (!ph.contains("default")) {
                intentList.add(ph);
            }
        }
        return intentList;

    }
    /**
     * 接收返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the picker and the preview are started with request code 0; the result code tells
        // them apart.
        switch (requestCode) {
            case 0:
                //解码数据
                if (resultCode == RESULT_OK) {//返回的是选择器里的图片,这个是添加图片界面的选择器返回
                    Bundle bundle = data.getExtras();
                    // The picker returns the full chosen list; with fewer than 8 pictures the "+"
                    // tile is appended, e.g. 5 pictures become 6 entries.
                    tDataList = (ArrayList<String>) bundle.getSerializable("dataList");
                    if (tDataList != null) {
                        if (tDataList.size() < 8)
                            tDataList.add("camera_default");//+号图标
                        // dataList is refilled in place rather than replaced, because the grid
                        // adapter holds this same list object.
                        dataList.clear();
                        dataList.addAll(tDataList);
                        gridImageAdapter.notifyDataSetChanged();//更新UI,因为有数据的更改
                    }
                } else if (resultCode == 20) {//重新得到一个新的要预览的list，其中不包含的图片要删除掉
                    dataList.clear();
                    dataList.addAll(data.getStringArrayListExtra("pathes"));
                    if (dataList.size() < 8) {
                        // The tile is added only if missing, so it is never listed twice.
                        if (!dataList.contains("camera_default")) {
                            dataList.add("camera_default");
                        }
                    }
                    gridImageAdapter.notifyDataSetChanged();
                    // A copy is taken so that later changes to dataList, such as toShowPhoto
                    // removing the tile, do not change what gets uploaded.
                    tDataList = new ArrayList<String>(dataList);

                }
                break;
        }
    }
}
