/*
 * Lets the user pick a subject, an edition and a grade from popup lists, then loads an item tree
 * from the server and returns the checked items to the calling screen. Each popup is rebuilt on
 * every tap from LoginManager data, and picking a grade calls SentQuest, whose JSON reply setData
 * turns into Node trees for a TreeAdapter. The fields subject, publisher and type and the grade
 * label are state that later steps read, so a subject has to be chosen before an edition, and both
 * before a grade. Confirming joins the checked leaves into comma-separated strings and saves the
 * choice for initTreeChoose to restore. It then finishes with RESULT_OK.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.briverix.readingtea.adapter.TreeAdapter;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.db.LoginManager;
import com.briverix.readingtea.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeaDictationSelectTreeActivity extends AppCompatActivity implements OnClickListener{
	private TextView Grade;
	private ImageView left_back;
	private TextView Subject;
	private TextView publish;
	private TextView title;
	private Button right_btn;
	private ListView treeListView;
	/**
	 * Built up in onClick as comma-separated lists of the checked leaves' text, url, value and id.
	 * They start null and are only ever appended to.
	 */
	private String text,url,spell,rid;
	/**
	 * Filled in initTreeChoose by splitting the saved id list on commas.
	 */
	private List<String> ridList;
	private Context context;
	private String subject;//科目
	/**
	 * Subject code: "1" for 语文 and "33" for 英语. It is saved to preferences and returned as
	 * subType.
	 */
	private String type;
	private String publisher;//版本
	/**
	 * Shared by all three popups and by MyAdapter. Each init method overwrites it, so click
	 * handlers read whichever list was loaded last.
	 */
	private List<String> numberList;
	private PopupWindow pw;
	private MyAdapter adapter;
	private ListView lv;
	/**
	 * An empty string means no tree has been loaded. SentQuest only sends a request while it is
	 * empty.
	 */
	private String groupJsonArray = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tree_acticity);
		context = this;
		init();
		// Must run after init, because it writes into the TextViews that init looks up.
		initTreeChoose();
		left_back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				TeaDictationSelectTreeActivity.this.finish();
			}
		});

		Subject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // A new subject makes the loaded tree stale, so it is removed before the popup
                // opens.
                if(treeListView != null) {
                    treeListView.setAdapter(null);
                }
				showSubjectDialog();
			}
		});

		publish.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				if(treeListView != null){
					treeListView.setAdapter(null);
				}
				showPublishDialog();
			}
		});
		// Unlike subject and edition, the tree is not cleared here, because picking a grade
		// reloads it through SentQuest.
		Grade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				showGradeDialog();
			}
		});
	}
	/**
	 * 显示年级下拉框内容
	 */
	protected void showGradeDialog() {
		initGradeData();
		// The popup is 400 pixels tall. The background drawable, together with setFocusable, is
		// what lets a touch outside or the back key close it.
		pw = new PopupWindow(lv, LayoutParams.MATCH_PARENT, 400);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAsDropDown(Grade,0,0);
	}
	/**
	 * 显示年级下拉框内容
	 */
	private void initGradeData() {
		lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		lv.setDividerHeight(1);
		lv.setVerticalScrollBarEnabled(false);//隐藏ListView的滑动块
		subject = Subject.getText().toString();
		publisher = publish.getText().toString();
		// With no subject or edition yet, lv is left without an adapter, so the popup opens empty.
		if(subject.equals("") || publisher.equals("")){
			return;
		}
		numberList = LoginManager.getInstance(context).getGradeData(subject,publisher);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String number = numberList.get(position);
				Grade.setText(number);
				// Clearing the cached reply is what lets SentQuest's guard send a new request for
				// the new grade.
				groupJsonArray = "";
				SentQuest();
				pw.dismiss();
			}
		});
		lv.setAdapter(new GradeAdapter(context, numberList));
	}
	/**
	 * 显示版本下拉框内容
	 */
	protected void showPublishDialog() {
		initPublishData();
		pw = new PopupWindow(lv, LayoutParams.MATCH_PARENT, 400);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAsDropDown(publish,0,0);
	}
	
	/**
	 * 显示版本下拉框内容
	 */
	private void initPublishData() {
		lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		lv.setDividerHeight(1);
		lv.setVerticalScrollBarEnabled(false);//隐藏ListView的滑动块
		subject = Subject.getText().toString();
		// Without a subject, the edition popup opens empty.
		if(subject.equals("")){
			return;
		}
		numberList = LoginManager.getInstance(context).getPublishData(subject);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String number = numberList.get(position);
				publish.setText(number);
				pw.dismiss();
			}
		});
		lv.setAdapter(new PublishAdapter(context, numberList));
	}
	/**
	 * 科目选择
	 */
	private void showSubjectDialog() {
		initSubjectData();
		pw = new PopupWindow(lv, LayoutParams.MATCH_PARENT, 400);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAsDropDown(Subject,0,0);
	}
	/**
	 * 科目初始化数据
	 */
	private void initSubjectData() {
		lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		lv.setDividerHeight(1);
		lv.setVerticalScrollBarEnabled(false);//隐藏ListView的滑动块
		// Asks for the two subjects, passed as one quoted, comma-separated string.
		numberList = LoginManager.getInstance(context).getSubjectData("'语文','英语'");//语文和英语
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String number = numberList.get(position);
				// Only these two subjects map to a type code. Any other choice shows a toast and
				// leaves both the label and the popup unchanged.
				if(number.equals("语文")){
					type = "1";
				}else if(number.equals("英语")){
					type = "33";
				}else{
					Toast.makeText(getApplicationContext(), "该科目没有录音资源", Toast.LENGTH_SHORT).show();
					return;
				}
				Subject.setText(number);
				pw.dismiss();
			}
		});
	}
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return numberList.size();
		}

		@Override
		public Object getItem(int arg0) {
			
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			
			return 0;
		}

		@Override
		public View getView(int arg0, View contentView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Reuses a recycled row only when it is a LinearLayout that carries a ViewHolder tag.
			// Otherwise it inflates number_item and tags the new row.
			if(contentView != null && contentView instanceof LinearLayout){
				holder = (ViewHolder) contentView.getTag();
			}else{
				contentView = View.inflate(TeaDictationSelectTreeActivity.this, R.layout.number_item, null);
				holder = new ViewHolder();
				holder.tv_number = (TextView) contentView.findViewById(R.id.tv_number);
				contentView.setTag(holder);
			}
			String name = numberList.get(arg0);
			holder.tv_number.setText(name);
			return contentView;
		}
		
	}
	static class ViewHolder { 
		TextView tv_number;
	}
	@Override
	protected void onDestroy() {
		
		// Stops any playback on the shared player when this screen is destroyed.
		PlayerManage playerManage = PlayerManage.getInstance(null);
		if(playerManage.isPlaying()){
			playerManage.stop();
		}
		super.onDestroy();
	}
	private void SentQuest() {
		
		// Requests are sent only when no reply is cached. After a successful load, later calls do
		// nothing until a grade pick resets groupJsonArray.
		if ("".equals(groupJsonArray)){
			final ProgressDialog programDialog = new ProgressDialog(this);
			programDialog.setMessage("正在加载列表……");
			programDialog.setCanceledOnTouchOutside(false);
			programDialog.setCancelable(true);
			programDialog.show();
			String requestUrl = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ResourceAction.a?showTree";
			final RequestParams params = new RequestParams(requestUrl);
			// A connect timeout of 60000 ms, which is 60 seconds.
			params.setConnectTimeout(60000);//超时时间
			params.addBodyParameter("id", CommonUtil.getPersonId(getApplicationContext()));
			params.addBodyParameter("type", "2");
			// Sends the subject and edition joined as one value. For example, subject 英语 with
			// edition P gives "英语(P)".
			params.addBodyParameter("publisher", subject+"("+publisher+")");
			params.addBodyParameter("grade",Grade.getText().toString());
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String arg0) {
                    programDialog.dismiss();
					try {
                        LogUtils.systemPrint("布置听写----" + arg0);
						JSONObject json = new JSONObject(arg0);
						if ("01".equals(
								json.getString("code"))) {
                            // Caches the raw content array. This also blocks further requests
                            // until groupJsonArray is reset.
                            groupJsonArray = json.getString("content");

                            setData();
						} else {
							// Any code other than "01" is shown through a string resource named
							// "c" plus the code, e.g. code "02" looks up R.string.c02; a code with
							// no such resource shows a generic server error.
							int resId = getResources().getIdentifier(("c"+json.getString("code")), "string", getPackageName());
							if (resId != 0) {
								Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "json解析异常", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onCancelled(CancelledException arg0) {
					
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// Dismisses the dialog on a network failure. onCancelled leaves it to the
					// user, since the dialog is cancelable.
					programDialog.dismiss();
					Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFinished() {
					
				}
			});
		}

	}

	/**
	 * 课程选择初始
	 */
	private void initTreeChoose(){
		// Reads the keys that onClick writes, so a confirmed selection is restored the next time
		// this screen opens.
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("config", Activity.MODE_PRIVATE);
		String lastType = preferences.getString("ting-xie-type", "");
		String lastPublish = preferences.getString("ting-xie-publisher", "");
		String lastGrade = preferences.getString("ting-xie-grade","");

		if(!lastType.equals("")){
			// A saved value such as "5,9" becomes the list ["5", "9"].
			ridList =Arrays.asList(preferences.getString("ting-xie-rid", "").split(","));
			// A stored type other than "1" or "33" leaves Subject with its layout text.
			if (lastType.equals("1")) {
				type = "1";
				Subject.setText("语文");
			}else if(lastType.equals("33")){
				type = "33";
				Subject.setText("英语");
			}
			subject = Subject.getText().toString();
			publish.setText(lastPublish);
			publisher = publish.getText().toString();
			Grade.setText(lastGrade);
			// Loads the saved grade's tree right away, so the earlier list appears without any
			// popup.
			SentQuest();
		}else{

			numberList = LoginManager.getInstance(context).getSubjectData("'语文','英语'");
			// Auto-selects only while each level offers exactly one option: subject, then edition,
			// then grade. The first level with zero or several options stops the cascade and
			// leaves the rest for the popups.
			if (numberList != null && numberList.size() == 1) {
				String title = numberList.get(0);
				if (title.equals("语文")) {
					type = "1";
				} else if (title.equals("英语")) {
					type = "33";
				}
				Subject.setText(title);
				subject = Subject.getText().toString();
				numberList = LoginManager.getInstance(context).getPublishData(subject);
				if(numberList != null && numberList.size() ==1){
					String publish1 = numberList.get(0);
					publish.setText(publish1);
					publisher = publish.getText().toString();
					numberList = LoginManager.getInstance(context).getGradeData(subject,publisher);
					if(numberList != null && numberList.size() ==1){
						String grade = numberList.get(0);
						Grade.setText(grade);
						SentQuest();
					}
				}
			}
		}
	}
	/**
	 * 初始化视图
	 */
	private void init() {
		title = (TextView) findViewById(R.id.bzzy_title_tv);
		title.setText("听写");
		
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setText("确定");
		right_btn.setOnClickListener(this);

		left_back = (ImageView) findViewById(R.id.left_back_img);
		Subject = (TextView) findViewById(R.id.subject_tv);
		publish = (TextView) findViewById(R.id.publish_tv);
		Grade = (TextView) findViewById(R.id.grad_tv);
		treeListView = (ListView) findViewById(R.id.id_tree);

		//添加点击事件，实现文件夹打开与收缩功能
		treeListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				((TreeAdapter<?>) parent.getAdapter()).ExpandOrCollapse(position);
			}

		});
	}
	private void setData() 
	{
		HashMap<String, Node> mapnodes = new HashMap<String, Node>();
		List<Node> rootNodes = new ArrayList<Node>();
		try
		{
			// The reply is a flat array. A parent must come before its children, because each
			// child finds its parent by looking up pid in mapnodes.
			JSONArray ja = new JSONArray(groupJsonArray);
			for (int i = 0, length = ja.length(); i < length; i++)
			{
				JSONObject item = new JSONObject(ja.getJSONObject(i).toString());
				// This is null when no earlier item was stored under this item's pid. Null makes
				// the item a root.
				Node node = mapnodes.get(item.get("pid"));
				// Folder items get icon "-1" and are stored under their own id, so later items can
				// attach to them.
				if ("1".equals(item.getString("isparent"))) {
					if (node == null) {
						Node tempnode = new Node(item.get("name").toString(),
								item.get("spell").toString(), item.get("url")
										.toString(), item.getString("id"));
						tempnode.setIcon("-1");
						mapnodes.put(item.get("id").toString(), tempnode);

						rootNodes.add(tempnode);
					} else {
						Node tempnode = new Node(item.get("name").toString(),
								item.get("spell").toString(), item.get("url")
										.toString(), item.getString("id"));
						tempnode.setParent(mapnodes.get(item.get("pid")));
						tempnode.setIcon("-1");
						node.add(tempnode);

						mapnodes.put(item.get("id").toString(), tempnode);
					}
				} else {
					if (node == null) {
						Node tempnode = new Node(item.get("name").toString(),
								item.get("spell").toString(), item.get("url")
										.toString(), item.getString("id"));
						// A non-folder item whose pid is unknown becomes a root and is stored
						// under that pid. Later items with the same pid are then added beneath it.
						mapnodes.put(item.get("pid").toString(), tempnode);

						rootNodes.add(tempnode);
					} else {
						Node tempnode = new Node(item.get("name").toString(), item.get("spell").toString(), item.get("url").toString(), item.getString("id"));
						tempnode.setParent(node);
						// Only leaves that sit under a known parent get a checkbox. These are the
						// nodes that onClick can collect.
						tempnode.setCheckBox(true);
						node.add(tempnode);

					}
				}
			}

			TreeAdapter<Node> treeadapter = new TreeAdapter<Node>(TeaDictationSelectTreeActivity.this, rootNodes);
			treeadapter.setCheckBox(true);
			// Starts the tree expanded to level 1.
			treeadapter.setExpandLevel(1);
			treeListView.setAdapter(treeadapter);
		} catch (Exception e)
		{
			// On a parse error no adapter is set, so the list keeps whatever it showed before.
			// After a subject or edition tap, that means an empty list.
			e.printStackTrace();
		}
	}

	/**
	 * 保存
	 */
	@Override
	public void onClick(View arg0) {
        // Does nothing until setData has installed a TreeAdapter, or when nothing is selected.
        if(treeListView != null && treeListView.getAdapter() != null) {
            List<Node> list = ((TreeAdapter<Node>) treeListView.getAdapter()).getSeletedNodes();

            if(list != null && list.size() > 0) {
                for(int i=0; i<list.size(); i++) {
                    Node bean = list.get(i);
                    // Folders may be selected too, but only leaves add to the result.
                    if(bean.isLeaf()) {
                        if(text == null) {
                            text = bean.getText();
                        } else {
                            text += bean.getText();
                        }
                        // Every value is followed by a comma. For example, leaves a and b give
                        // "a,b,", which is trimmed to "a,b" below.
                        text +=",";

                        if(url == null){
                            url = bean.getUrl();//课本录音资源路径
                        }else{
                            url += bean.getUrl();//课本录音资源路径
                        }

                        url += ",";

                        if(spell == null){
                            spell =bean.getValue();
                        }else{
                            spell += bean.getValue();
                        }
                        spell += ",";

                        if(rid == null){
                            rid =bean.getId();
                        }else{
                            rid += bean.getId();
                        }
                        rid += ",";
                    }
                }
                // text stays null when the selection contains no leaf. The method then shows a
                // toast and stays on the screen.
                if(text == null){
                    Toast.makeText(getApplicationContext(), "请选择准确的词语", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Removes the single trailing comma that the loop added after the last value.
                if(!text.equals("")){
                    text = text.substring(0,text.length()-1);
                }
                if(!"".equals(rid)){
                    rid = rid.substring(0,rid.length()-1);
                }
                if(!spell.equals("")){
                    spell = spell.substring(0,spell.length()-1);
                }
                if(!url.equals("")){
                    url = url.substring(0,url.length()-1);
                }
                // Saves the ids, type, edition and grade that initTreeChoose reads on the next
                // launch.
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ting-xie-rid", rid);
                editor.putString("ting-xie-type", type);
                editor.putString("ting-xie-publisher",publisher);
                editor.putString("ting-xie-grade", Grade.getText().toString());
                editor.commit();
                // Returns the four comma-separated lists and the subject code to the activity that
                // started this one.
                Intent intent = new Intent();
                intent.putExtra("result", text);
                intent.putExtra("rids", rid);
                intent.putExtra("url", url);
                intent.putExtra("spell", spell);
                intent.putExtra("subType", type);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
	}
}
