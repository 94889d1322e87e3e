/*
 * Lets a teacher assign out-of-class homework: choose one or more classes, write a required note,
 * and post it. onCreate loads the class list from the cached JSON under shared_key_json and
 * restores the last class choice from the "config" keys bzkwCid and bzkwCname. Tapping the class
 * field opens a bottom popup where each tap flips the ischecked flag on the row's ClassLevel. Its
 * OK button joins the ticked ids and names with commas and stores them. The confirm button posts
 * only when both the class id and the note are non-empty, and the screen closes after a "01"
 * reply.
 */
package com.briverix.readingtea.activity.read;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.Level_Adapter;
import com.briverix.readingtea.bean.ClassLevel;
import com.briverix.readingtea.bean.CommonBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingHomeworkOutClassActivity extends AppCompatActivity implements
		OnClickListener {

	// 页面元素
	private ImageView back_imgview;
	private EditText zysm;
	private Button btn;
	private TextView bzzy_title_txt;
	private TextView bj;
	private ListView level_listview;
	private PopupWindow Dialog;
	// 选中的班级名称
	private String text = "";
	// 选中的班级Id
	private String id = "";
	// 班级列表
	private List<ClassLevel> classList = new ArrayList<ClassLevel>();

	// 作业说明
	private String worksDecs = "";
	/**
	 * Stored class ids split on commas; an empty stored value yields one empty entry, never an
	 * empty list.
	 */
	private List<String> cidArr;
	private View _Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bzkwzy);

		init();

		try {
			String json = CommonUtil.getSharedPreferences(
					getApplicationContext())
					.getString(
							getResources().getString(R.string.shared_key_json),
							"");
			JSONObject contentObj = new JSONObject(json)
					.getJSONObject("content");
			JSONArray jsonarray = contentObj.getJSONArray("classes");

			int count = 0;
			int len = jsonarray.length();
			// Counts JSON classes whose cid is among the stored ids, and discards the stored
			// choice when the numbers differ. Stored "4,9,9" with classes 4 and 9 gives count 2
			// against size 3, so id and the label are cleared.
			if (cidArr != null && cidArr.size() > 0) {
				for (int i = 0; i < len; i++) {
					ClassLevel explain = new ClassLevel();
					String cid = jsonarray.getJSONObject(i).getString(
							"cid");

					if (cidArr.contains(cid)) {
						count++;
					}
					explain.setCid(cid);
					explain.setCname(jsonarray.getJSONObject(i)
							.getString("cname"));
					// Inserting at i is the same as appending here, since the list starts empty
					// and grows by one each pass.
					classList.add(i, explain);
				}

				if (count != cidArr.size()) {
					id = "";
					bj.setText("");
				}

			} else {
				for (int i = 0; i < len; i++) {
					ClassLevel explain = new ClassLevel();
					explain.setCid(jsonarray.getJSONObject(i)
							.getString("cid"));
					explain.setCname(jsonarray.getJSONObject(i)
							.getString("cname"));
					classList.add(i, explain);// 班级
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		bj.setOnClickListener(this);
		btn.setOnClickListener(new OnClickListener() {// 确定按钮

					@Override
					public void onClick(View v) {
						// The note is required on this screen, while the in-class screen accepts
						// an empty one.
						worksDecs = zysm.getText() + "";
						// The class is checked before the note, so only one prompt shows at a
						// time.
						if ("".equals(id) || id == null) {
							Toast.makeText(SettingHomeworkOutClassActivity.this,
									"请选择班级", Toast.LENGTH_SHORT).show();
						} else if ("".equals(worksDecs)) {
							Toast.makeText(SettingHomeworkOutClassActivity.this,
									"请输入作业说明", Toast.LENGTH_SHORT).show();
						} else {
							SaveWork();
						}
					}
				});
		back_imgview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 提交作业
	protected void SaveWork() {
		// Builds the same doSave request as the in-class screen, but with type 2 and no rid;
		// remark is URL-encoded before being added.
		final ProgressDialog programDialog = new ProgressDialog(this);
		programDialog.setMessage("正在保存作业……");
		programDialog.setCanceledOnTouchOutside(false);
		programDialog.setCancelable(true);
		programDialog.show();
		String surl = CommonUrl.getStudyBaseUrl(getApplicationContext())
				+ "/RecordingAction.a?doSave";
		RequestParams params = new RequestParams(surl);
		params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
		params.addQueryStringParameter("cid", id);
		params.addQueryStringParameter("type", "2");
		
		try {
			params.addQueryStringParameter("remark",URLEncoder.encode(worksDecs ,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The dialog is dismissed before parsing, so it closes whatever the reply holds.
				programDialog.dismiss();
				// Only code "01" counts as saved.
				if (!"01".equals(JsonUtils.jsonToJavaBean(result, CommonBean.class).code)) {
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network or server errors show the same failure text as a non-"01" code.
				programDialog.dismiss();
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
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
	 * Must run before the try block in onCreate, which uses bj and id when clearing a stale
	 * choice.
	 */
	private void init() {
		back_imgview = (ImageView) findViewById(R.id.left_back_imgview);
		bzzy_title_txt = (TextView) findViewById(R.id.bzzy_title_txt);

		bzzy_title_txt.setText("布置课外作业");

		bj = (TextView) findViewById(R.id.bj_txt);
		zysm = (EditText) findViewById(R.id.zysm_txt);
		btn = (Button) findViewById(R.id.button);
		btn.setText("确定");
		SharedPreferences shared = getApplication()
				.getSharedPreferences("config", Context.MODE_PRIVATE);
		id = shared.getString("bzkwCid", "");// 班级ID(可以选多个)
		cidArr = Arrays.asList(id.split(","));
		bj.setText(shared.getString("bzkwCname", ""));// 班级列表(,拼成的String)
	}

	/**
	 * Only bj is registered with this handler, so every call builds and opens the class popup.
	 */
	@Override
	public void onClick(View v) {
		LayoutInflater mLi = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		_Layout = mLi.inflate(R.layout.select_level, null);

		level_listview = (ListView) _Layout.findViewById(R.id.level_listview);
		// 准备要适配器的数据
		Level_Adapter mLevel_Adapter = new Level_Adapter(this, classList);
		// The ischecked flags on the ClassLevel objects stay set after the popup closes, since
		// nothing here clears them.
		level_listview.setAdapter(mLevel_Adapter);

		Dialog = new PopupWindow(_Layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Dialog.setFocusable(true);
		Dialog.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		Dialog.setOutsideTouchable(false);
		// 使其聚集  
		Dialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
		// 设置软键盘出现的模式  
		Dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		float density = getDisplayDensity(); 
		Dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        // 250 dp in pixels, e.g. 375 px at density 1.5.
        Dialog.setHeight((int)(250 * density));
		Dialog.showAtLocation(
				(View) findViewById(R.id.bzkwzy_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		Button cancle_btn, ok_btn;
		cancle_btn = (Button) _Layout.findViewById(R.id.cancle_btn);
		ok_btn = (Button) _Layout.findViewById(R.id.ok_btn);
		cancle_btn.setText("取消");
		ok_btn.setText("确定");

		cancle_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each ticked class appends its name and id plus a trailing comma, and the last
				// comma is cut afterwards: cids 4 and 9 give "4,9," and then "4,9".
				String oldId = id;
				text = "";
				id = "";
				// 判断选择的班级
				if (classList != null && classList.size() > 0) {
					for (int i = 0; i < classList.size(); i++) {

						if (classList.get(i).isIschecked()) {
							text += classList.get(i).getCname().toString();
							id += classList.get(i).getCid().toString();
							text += ",";
							id += ",";
						}
					}

				}

				// With nothing ticked, the old id is restored, the popup stays open and
				// preferences are untouched.
				if (text.equals("")) {
					id = oldId;
					return;
				} else {
					text = text.substring(0, text.length() - 1);
				}

				// id holds at least the trailing comma whenever text was non-empty, so cutting one
				// character never needs a negative length.
				id = id.substring(0, id.length() - 1);

				bj.setText(text);
				SharedPreferences shared = getApplication()
						.getSharedPreferences("config", Context.MODE_PRIVATE);
				Editor editor = shared.edit();
				// These are the keys init() reads back, so the choice survives a restart; commit()
				// writes before the popup closes.
				editor.putString("bzkwCid", id);
				editor.putString("bzkwCname", text);
				editor.commit();

				Dialog.dismiss();

			}
		});
		level_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checked state lives on the ClassLevel item rather than in a separate array,
				// and the OK handler reads it through isIschecked().
				ClassLevel _Class = (ClassLevel) parent.getAdapter().getItem(
						position);// 当前点击Item

				CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				if (checkbox.isChecked()) {
					checkbox.setChecked(false);
					_Class.setIschecked(false);
				} else {
					checkbox.setChecked(true);
					_Class.setIschecked(true);
				}

			}
		});
	}
	/**
	 * Scale factor of the default display, used to turn the popup's 250 dp into pixels.
	 */
	public float getDisplayDensity() {  
	    DisplayMetrics metric = new DisplayMetrics();  
	   getWindowManager().getDefaultDisplay().getMetrics(metric);  
	    return metric.density;  
	}  

}
