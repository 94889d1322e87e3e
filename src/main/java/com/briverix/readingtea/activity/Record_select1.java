/*
 * Lets the user pick class groups from a tree and returns their names to the caller. When
 * groupJsonArray is still empty, onCreate posts the login name to the findMyNoticeGroups action. A
 * reply with code "01" stores the content text and sends message 1 to the handler, which builds
 * the tree in setData. Any other code, a parse failure or a network error sends 0, which shows a
 * toast. Tapping a row expands or collapses it, and the confirm button returns the selected leaf
 * texts in the "result" extra with RESULT_OK.
 */
package com.briverix.readingtea.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.TreeAdapter;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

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

/**
 * 
 * 班级组选择
 *
 */
public class Record_select1 extends AppCompatActivity implements View.OnClickListener {

	private ListView treeListView;
	/**
	 * Raw JSON array text from the server; an empty string means nothing is loaded yet, and that
	 * is the only case in which onCreate sends the request.
	 */
	private String groupJsonArray = "";
	/**
	 * Routes load outcomes: what 1 builds the tree from groupJsonArray, while 0 and every other
	 * value show the load-failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg1) {
			switch (msg1.what) {
			case 0:
				Toast.makeText(Record_select1.this, "加载列表失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// 设置组件数据
				setData();
				break;
			default:
				Toast.makeText(Record_select1.this, "加载列表失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg1);
		}
	};
	private Button right_btn;// 自定义title

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tree_acticity);	
		right_btn = findViewById(R.id.right_btn);
		right_btn.setText("确定");
		right_btn.setOnClickListener(this);
		// init must run before the item listener is attached, because it is what assigns
		// treeListView.
		init();
		treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter here is the TreeAdapter installed by setData, so rows exist to tap
				// only after a successful load.
				TreeAdapter adapter = (TreeAdapter) parent.getAdapter();
				// 收缩和展开
				adapter.ExpandOrCollapse(position);

			}
		});
		
		if ("".equals(this.groupJsonArray)) {
			final ProgressDialog programDialog = new ProgressDialog(Record_select1.this);
			programDialog.setMessage("正在加载列表……");
			programDialog.setCanceledOnTouchOutside(false);
			// The dialog cannot be dismissed by touch or back, so it stays until onSuccess or
			// onError dismisses it.
			programDialog.setCancelable(false);
			programDialog.show();
			String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/FriendProcessAction.a?findMyNoticeGroups&jid="+CommonUtil.getLoginName(getApplicationContext());
			RequestParams ssparams = new RequestParams(url);
			x.http().post(ssparams, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					programDialog.dismiss();
					try {
						JSONObject jb = new JSONObject(result);
						// Only code "01" counts as success; the content is kept as text and parsed
						// later in setData.
						if ("01".equals(jb.getString("code"))) {
							groupJsonArray = jb.getString("content");
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					programDialog.dismiss();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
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
     * 组件初始化
     * */
	private void init() {
		treeListView = (ListView) findViewById(R.id.id_tree);
		
	}

    /**
     * 组件设置
     * */
	private void setData() {
        Map<String, Node> map = new HashMap<String, Node>();
		List<Node> datas = new ArrayList<Node>(); //遍历的数组
		try {
			JSONArray ja = new JSONArray(groupJsonArray);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jb = new JSONObject(ja.getJSONObject(i).toString());
				// A parent is looked up by pid among nodes already read, so a parent must come
				// earlier in the array than its children; a row whose parent is not found yet
				// becomes a root.
				Node noder = map.get(jb.get("pid"));
				// Folder rows get icon -1 and are registered under their id so later rows can
				// attach to them.
				if (jb.getBoolean("isparent")) {
					// children
					if (noder == null) {
						Node node = new Node(jb.get("name").toString(), jb.get("id").toString(), "", "");
						node.setIcon("-1");
						map.put(jb.get("id").toString(), node);
						datas.add(node);
					} else {
						Node node = new Node(jb.get("name").toString(), jb.get("id").toString(), "", "");
						node.setParent(noder);
						node.setIcon("-1");
						noder.add(node);
						map.put(jb.get("id").toString(), node);
					}
				} else {
					// content
					if (noder == null) {
						// A content row with no known parent becomes a root and is registered
						// under its jid.
						Node node = new Node(jb.get("name").toString(), jb.get("id").toString(), "", "");
						map.put(jb.get("jid").toString(), node);
						datas.add(node);
					} else {
						// Leaves under a folder use jid as their id and get a checkbox; they are
						// not put in the map, so no row can hang below them.
						Node node = new Node(jb.get("name").toString(), jb.get("jid").toString(), "", "");
						node.setParent(noder);
						node.setCheckBox(true);
						noder.add(node);
					}
				}
			}
			// Only roots go into the adapter list; children are reached through their parents.
			TreeAdapter adapter1 = new TreeAdapter(Record_select1.this, datas);
			adapter1.setCheckBox(true); 
			adapter1.setExpandLevel(2);
			treeListView.setAdapter(adapter1);
		} catch (Exception e) {
			// A parse error leaves the list without an adapter, so the confirm button then returns
			// early.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Dropping queued messages keeps a late reply from calling setData after the activity
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Collects the selected leaf texts, each followed by a comma; the trailing comma is cut before
	 * returning.
	 */
	private String text = "";
	@Override
	public void onClick(View v) {
		if (treeListView != null) {
			TreeAdapter adapter = (TreeAdapter) treeListView.getAdapter();
			// the list has no adapter until the groups are loaded
			if (adapter == null) {
				return;
			}
			List<Node> result = adapter.getSeletedNodes();
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					Node node = result.get(i);
					// Only leaves contribute: leaves A and B under a folder give "A,B," here and
					// "A,B" in the result.
					if (node.isLeaf()) {
						
						text = text + node.getText();
						text = text + ","; 
						
					}
				}
				// Folders alone give no text: nothing is returned, as for an empty selection.
				if (text.isEmpty()) {
					return;
				}
				Intent resultCustom = new Intent();
				resultCustom.putExtra("result",text.substring(0, text.length() - 1));
				setResult(RESULT_OK, resultCustom); // 带返回值的跳转 传递过来的参数
				finish();
			}
			
			
		}
	}
}
