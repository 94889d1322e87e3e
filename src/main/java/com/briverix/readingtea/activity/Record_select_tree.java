/*
 * Lets the user choose a recording resource by subject, publisher and grade, then pick one node of
 * the resource tree the server returns for that choice. onCreate finds the views and restores the
 * last saved choice from the "config" preferences. When nothing is saved, it fills each level
 * automatically while LoginManager offers exactly one option, and it queries once a grade is
 * known. Subject, publisher and grade come from drop-down popups that share lv, pw and numberList,
 * and picking a subject or publisher clears the tree. sentQuery posts the choice, a "01" reply
 * reaches setData through the handler, and okClick returns the chosen node and saves the choice.
 */
package com.briverix.readingtea.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.briverix.readingtea.PlayerManage;
import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.GradeAdapter;
import com.briverix.readingtea.adapter.Node;
import com.briverix.readingtea.adapter.PublishAdapter;
import com.briverix.readingtea.adapter.UploadRecordTreeAdapter2;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Record_select_tree extends AppCompatActivity {

	private TextView upload_ly_title, Subject, publish, Grade;	
	private ImageView back;
	private Button btn_ok;
	/**
	 * Options of whichever list was last loaded; item listeners read it by position, so every
	 * popup build and automatic fill replaces it.
	 */
	private List<String> numberList;
	private ListView lv;
	private Context context = Record_select_tree.this;
	private String subject;
	private String publisher;
	/**
	 * The popup currently shown; item listeners dismiss it after a valid pick.
	 */
	private PopupWindow pw;
	/**
	 * "2" stands for 语文 (Chinese) and "7" for 英语 (English); okClick saves it under lu-ci-type.
	 */
	private String type = ""; // 学科类型
	private ListView treeListView;
	/**
	 * Content text of the last successful tree reply, read by setData.
	 */
	private String groupJsonArray;
	/**
	 * TreeId and text stay null until okClick copies them from the first selected node.
	 */
	private String TreeId;
	private String text;

	/**
	 * Message 1 builds the tree from groupJsonArray; 0 and any other value show the load-failure
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg1) {
			switch (msg1.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "加载列表失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// 设置组件数据
				setData();
				break;
			default:
				Toast.makeText(getApplicationContext(), "加载列表失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_record);
		// init must run before initTreeChoose and the listeners, since they all use the views it
		// finds.
		init();
		// 获取当前选择课本
		initTreeChoose();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Subject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空树
				if (null!=treeListView) {
					// Without an adapter, okClick returns early until a new tree has loaded.
					treeListView.setAdapter(null);
				}
				showSubjectDialog();
			}
		});
		publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空树
				if (null!=treeListView) {
					treeListView.setAdapter(null);
				}
				showPublishDialog();
			}
		});

		Grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGradeDialog();
			}
		});
		treeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UploadRecordTreeAdapter2 adapter = (UploadRecordTreeAdapter2) parent.getAdapter();
				// 收缩和展开
				adapter.ExpandOrCollapse(position);

			}
		});

	}

	private void initTreeChoose() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);

		// The value under lu-ci-grade is the grade label saved by okClick, and it goes into the
		// Grade view.
		String type1 = sp.getString("lu-ci-type", "");// 获取当前选择的资源
		String publisher1 = sp.getString("lu-ci-publisher", "");
		String subject1 = sp.getString("lu-ci-grade", "");

		// A saved type means an earlier choice exists; types other than 2 and 7 leave the Subject
		// label as it is, and the tree is queried straight away.
		if (!TextUtils.isEmpty(type1)) {
			type = type1;
			if (type1.equals("2")) {
				Subject.setText("语文");
			} else if (type1.equals("7")) {
				Subject.setText("英语");
			}
			subject = Subject.getText().toString();
			publish.setText(publisher1);
			publisher = publish.getText().toString();
			Grade.setText(subject1);

			sentQuery();

		} else {
			// 没有记住的用户选择的数据
			numberList = LoginManager.getInstance(context.getApplicationContext())
					.getSubjectData("'语文','英语'");
			if (numberList == null || numberList.size() != 1) {

			} else {
				String string = numberList.get(0);
				if (string.equals("语文")) {
					type = "2";
				} else if (string.equals("英语")) {
					type = "7";
				}
				Subject.setText(string);
				subject = Subject.getText().toString();
				numberList = LoginManager.getInstance(context).getPublishData(subject);
				if (numberList == null || numberList.size() != 1) {

				} else {
					String string2 = numberList.get(0);
					publish.setText(string2);
					publisher = publish.getText().toString();
					numberList = LoginManager.getInstance(context).getGradeData(subject, publisher);
					if (numberList == null || numberList.size() != 1) {

					} else {
						String string3 = numberList.get(0);
						Grade.setText(string3);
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
		Subject.setText("学科");
		publish.setText("出版社");
		Grade.setText("年级");
		btn_ok.setText("确定");
	}

	protected void showGradeDialog() {
		initGradeData();
		// The grade popup is 400 pixels high, while the subject and publisher popups wrap their
		// content.
		pw = new PopupWindow(lv, WindowManager.LayoutParams.MATCH_PARENT, 400);
		pw.setOutsideTouchable(true);
		// With a background set, outside touches and back close the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAsDropDown(Grade, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// Stops any playback still running when the screen closes.
		PlayerManage playerManage = PlayerManage.getInstance(null);
		if (playerManage.isPlaying()) {
			playerManage.stop();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Builds a new list on each call. An empty subject or publisher label returns before an
	 * adapter is set, so the popup then shows an empty list.
	 */
	private void initGradeData() {
		lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		lv.setDividerHeight(1);
		lv.setVerticalScrollBarEnabled(false);
		subject = Subject.getText().toString();
		publisher = publish.getText().toString();
		if (subject.equals("")) {
			return;
		}
		if (publisher.equals("")) {
			return;
		}
		numberList = LoginManager.getInstance(context).getGradeData(subject, publisher);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a grade reloads the tree at once.
				String data = numberList.get(position);
				Grade.setText(data);
				sentQuery();
				pw.dismiss();
				return;
			}
		});
		lv.setAdapter(new GradeAdapter(context, numberList));
	}

	protected void sentQuery() {

		final ProgressDialog programDialog = new ProgressDialog(Record_select_tree.this);
		programDialog.setMessage("正在加载列表……");
		programDialog.setCanceledOnTouchOutside(false);
		// Unlike the class-group loader, back can cancel this dialog.
		programDialog.setCancelable(true);
		programDialog.show();
		String url = CommonUrl.getStudyBaseUrl(getApplicationContext())
				+ "/ResourceAction.a?showTree1";
		RequestParams ssparams = new RequestParams(url);
		SharedPreferences shared = CommonUtil.getSharedPreferences(context.getApplicationContext());
		String xs_id = shared.getString(getResources().getString(R.string.shared_key_id), "");
		// The body carries the stored user id, type "2", publisher as subject(publisher), for
		// example 语文(P) for publisher P, and the grade label.
		ssparams.addBodyParameter("id", xs_id);
		ssparams.addBodyParameter("type", "2");
		ssparams.addBodyParameter("publisher", subject + "(" + publisher + ")");
		ssparams.addBodyParameter("grade", Grade.getText().toString());
		x.http().post(ssparams, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On a network error no message is sent, so the tree stays as it was.
				programDialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String object) {
				programDialog.dismiss();
				try {
					JSONObject jb = new JSONObject(object);
					if ("01".equals(jb.getString("code"))) {
						groupJsonArray = jb.getString("content");
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// Other codes map to a string resource named "c" + code, e.g. code "02" to
						// c02. When no such resource exists a generic server error is shown.
						int resId = getResources().getIdentifier("c" + jb.getString("code"), "string", getPackageName());
						Toast.makeText(getApplicationContext(), resId != 0 ? getString(resId) : "服务器错误",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "json解析异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void showPublishDialog() {
		initPublishData();
		pw = new PopupWindow(lv, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAsDropDown(publish, 0, 0);
	}

	private void initPublishData() {
		lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		lv.setDividerHeight(1);
		lv.setVerticalScrollBarEnabled(false);
		subject = Subject.getText().toString();
		if (subject.equals("")) {
			return;
		}
		// The publishers offered depend on the subject label currently shown.
		numberList = LoginManager.getInstance(context.getApplicationContext()).getPublishData(subject);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a publisher only updates its label; the tree stays cleared until a grade
				// is picked.
				String data = numberList.get(position);
				publish.setText(data);
				pw.dismiss();
				return;

			}
		});
		lv.setAdapter(new PublishAdapter(context, numberList));
	}

	
	private UploadAdapter adapter;

	private void showSubjectDialog() {
		initSubjectData();
		pw = new PopupWindow(lv, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAsDropDown(Subject, 0, 0);
	}

	/**
	 * Shows numberList in number_item rows for the subject popup; getItem and getItemId return
	 * fixed values, and the click listener reads numberList directly.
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
			ViewHolder holder;
			// A recycled view is reused only when it is a LinearLayout, and its tag is then taken
			// as the ViewHolder.
			if (null != convertView && convertView instanceof LinearLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(Record_select_tree.this, R.layout.number_item, null);
				holder = new ViewHolder();
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				convertView.setTag(holder);
			}
			String data = numberList.get(position);
			holder.tv_number.setText(data);

			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv_number;
	}

	private void initSubjectData() {
		lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		lv.setDividerHeight(1);
		lv.setVerticalScrollBarEnabled(false);
		numberList = LoginManager.getInstance(context).getSubjectData("'语文','英语'");
		adapter = new UploadAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only 语文 and 英语 have recordings; any other subject shows a toast and returns
				// before dismissing, so the popup stays open.
				String string = numberList.get(position);
				if (string.equals("语文")) {
					type = "2";
				} else {
					if (string.equals("英语")) {
						type = "7";
					} else {
						Toast.makeText(getApplicationContext(), "该科目没有录音资源", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				Subject.setText(string);
				// Like initTreeChoose, it fills publisher and grade when each has a single option
				// and then queries. The subject and publisher fields are updated only on that full
				// path.
				numberList = LoginManager.getInstance(context).getPublishData(string);
				if (numberList == null || numberList.size() != 1) {

				} else {
					String string2 = numberList.get(0);
					publish.setText(string2);
					numberList = LoginManager.getInstance(context).getGradeData(string, string2);
					if (numberList == null || numberList.size() != 1) {

					} else {
						String string3 = numberList.get(0);
						Grade.setText(string3);
						subject = string;
						publisher = string2;
						sentQuery();
					}
				}

				pw.dismiss();
			}
		});
	}

	/*
	 * 
	 * 设置查询内容
	 */

	private void setData() {
		Map<String, Node> map = new HashMap<String, Node>();
		List<Node> datas = new ArrayList<Node>(); // 遍历的数组
		try {
			JSONArray ja = new JSONArray(groupJsonArray);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jb = new JSONObject(ja.getJSONObject(i).toString());
				// Parents are found by pid among rows already read, so a parent must appear before
				// its children in the array.
				Node noder = map.get(jb.get("pid"));
				// isparent is compared as the string "1"; any other value makes the row a content
				// row.
				if ("1".equals(jb.getString("isparent"))) {
					// children
					if (noder == null) {
						// Folder nodes carry their id as both the second and fourth argument and
						// get icon -1; root folders also have their checkbox turned off.
						Node node = new Node(jb.get("name").toString(), jb.get("id").toString(), "",
								jb.getString("id"));

						node.setIcon("-1");
						node.setCheckBox(false);
						map.put(jb.get("id").toString(), node);
						datas.add(node);
					} else {
						Node node = new Node(jb.get("name").toString(), jb.get("id").toString(), "",
								jb.getString("id"));
						Node node1 = map.get(jb.get("pid"));
						node.setParent(node1);
						node.setIcon("-1");
						noder.add(node);
						map.put(jb.get("id").toString(), node);
					}
				} else {
					// content
					if (noder == null) {

						// A content row with no known parent becomes a root and is registered
						// under its pid, not its id.
						Node node = new Node(jb.get("name").toString(), jb.get("id").toString(), "",jb.getString("id"));
						map.put(jb.get("pid").toString(), node);
						node.setCheckBox(false);
						datas.add(node);
					} else {
						// Leaves under a folder pass the url as both the second and third argument
						// and the id as the fourth, and have no checkbox of their own.
						Node node = new Node(jb.get("name").toString(), jb.get("url").toString(),
								jb.get("url").toString(), jb.getString("id"));
						node.setParent(noder);
						node.setCheckBox(false);
						noder.add(node);
					}
				}
			}
			// Only roots go into the adapter list; children are reached through their parents.
			UploadRecordTreeAdapter2 adapter1 = new UploadRecordTreeAdapter2(Record_select_tree.this, datas);
			adapter1.setCheckBox(true);
			adapter1.setExpandLevel(1);
			treeListView.setAdapter(adapter1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void okClick(View v) {
		if (treeListView != null) {
			UploadRecordTreeAdapter2 adapter = (UploadRecordTreeAdapter2) treeListView.getAdapter();
			// the tree is cleared when subject or publisher is being changed
			if (adapter == null) {
				return;
			}
			List<Node> result = adapter.getSeletedNodes();
			if (result != null && result.size() > 0) {
				// Only the first selected node sets text and TreeId, and only while those fields
				// are still null.
				for (int i = 0; i < result.size(); i++) {
					Node node = result.get(i);
					if(this.text == null){
						this.text = node.getText();
					}
					if(this.TreeId == null){
						this.TreeId = node.getId();
					}
					
				}
				// An empty or null text counts as no usable selection, and a toast asks for a
				// proper resource.
				if(this.text != null && !"".equals(this.text)){
					//存储
					Context act = getApplicationContext();
					SharedPreferences sp = act.getSharedPreferences("config", MODE_PRIVATE);

					SharedPreferences.Editor edit = sp.edit();
					// Saving type, publisher and grade lets initTreeChoose restore this choice on
					// the next visit.
					edit.putString("lu-ci-type", type);
					edit.putString("lu-ci-publisher", publisher);
					edit.putString("lu-ci-grade", Grade.getText().toString());
					// commit writes the preferences synchronously before the result is set and the
					// screen finishes.
					edit.commit();
					Intent resultCustom = new Intent();
					resultCustom.putExtra("TreeText", text);
					resultCustom.putExtra("treeId", TreeId);
					setResult(RESULT_OK, resultCustom); // 带返回值的跳转 传递过来的参数
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "请选择准确的录音资源", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
