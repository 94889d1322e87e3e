/*
 * Lets a teacher assign in-class homework: pick one or more classes, pick a recording, add an
 * optional note, then post it. onCreate reads the class list from the cached JSON under the
 * shared_key_json preference and restores the last class choice from the "config" preferences. The
 * bj field opens a bottom popup whose checkbox rows write into checkBoxisChecked. Its OK button
 * turns the ticked rows into a comma-joined id and label and saves them back to "config". The ly
 * field starts Activity_select, whose result fills treeRid, and save() runs only once both id and
 * treeRid are non-empty.
 */
package com.briverix.readingtea.activity.read;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.briverix.readingtea.activity.Activity_select;
import com.briverix.readingtea.adapter.Level_Adapter;
import com.briverix.readingtea.bean.ClassLevel;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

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

public class SettingHomeworkInClassActivity extends AppCompatActivity implements
		OnClickListener {

	/**
	 * Set to this activity in init(); onCreate calls context.getApplicationContext() right after,
	 * so init() must run before the preferences are read.
	 */
	private Context context;
	private EditText zysm;
	private Button btn;
	private ImageView left_back;
	private TextView bzzy_title_tv;
	private ListView level_listview;
	private PopupWindow Dialog;
	private TextView bj;
	private TextView bj_text;
	private TextView ly;
	private TextView ly_text;
	private TextView zysm_text;
	
	private View _Layout;
	private List<ClassLevel> classList;
	
	private String result;
	/**
	 * Recording id returned by Activity_select. It starts empty, so the submit button refuses to
	 * save until a recording has been picked.
	 */
	private String treeRid = "";
	
	private String worksDetails;
	/**
	 * Parallel to classList: entry i says whether row i is ticked in the open popup. It is
	 * reallocated each time the popup opens and cleared by the OK handler.
	 */
	private boolean[] checkBoxisChecked; // 标记复选框是否被选中
	// 选中的班级名称
	private String text = "";
	/**
	 * Label of the last confirmed selection; it is shown in bj and stored as bzknCname.
	 */
	private String stext = "";
	// 选中的班级Id
	private String id = "";

	/**
	 * Class ids restored from preferences by splitting on commas. An empty stored value still
	 * yields one empty entry, never an empty list.
	 */
	private List<String> cidArr;

	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bzknzy);
		init();

		try {
			// The cached JSON is read as content.classes, an array of objects with cid and cname.
			// A missing key or bad JSON lands in the catch below, leaving classList with only the
			// rows added so far.
			String json = CommonUtil.getSharedPreferences(
					context.getApplicationContext()).getString(
					getResources().getString(R.string.shared_key_json), "");
			JSONObject contentObj = new JSONObject(json)
					.getJSONObject("content");
			JSONArray jsonarray = contentObj.getJSONArray("classes");
			checkBoxisChecked = new boolean[jsonarray.length()];

			int count = 0;
			int len = jsonarray.length();
			// Counts how many classes from the JSON appear among the stored ids, and drops the
			// stored choice when the numbers differ. Stored "3,7" with only class 3 in the JSON
			// gives count 1 against size 2, so id and the label are cleared. An empty stored value
			// gives [""] with count 0 against 1, which clears them too.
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
					classList.add(explain);
					checkBoxisChecked[i] = false;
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
					classList.add(explain);
					checkBoxisChecked[i] = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listeners are attached after the try, so the screen still responds when the class JSON
		// could not be read.
		ly.setOnClickListener(this);
		bj.setOnClickListener(this);
		btn.setOnClickListener(this);
		left_back.setOnClickListener(this);
		

	}
	
	private void init(){
		this.context = this;
		classList = new ArrayList<ClassLevel>();
		left_back = (ImageView) findViewById(R.id.left_back_img);
		bzzy_title_tv = (TextView) findViewById(R.id.bzzy_title_tv);
		bzzy_title_tv.setText("布置课内作业");
		bj = (TextView) findViewById(R.id.bj_et);
		bj_text = (TextView) findViewById(R.id.bj_text);
		ly = (TextView) findViewById(R.id.ly_et);
		ly_text = (TextView) findViewById(R.id.ly_text);
		zysm = (EditText) findViewById(R.id.zysm_et);
		zysm_text = (TextView) findViewById(R.id.zysm_text);
		btn = (Button) findViewById(R.id.btn);
		
		bj_text.setText("班  级:");
		ly_text.setText("录  音:");
		zysm_text.setText("作业说明:");
		btn.setText("确定");
			
		SharedPreferences shared = getApplication()
				.getSharedPreferences("config", Context.MODE_PRIVATE);
		id = shared.getString("bzknCid", "");// 班级ID(可以选多个)
		cidArr = Arrays.asList(id.split(","));
		bj.setText(shared.getString("bzknCname", ""));// 班级列表(,拼成的String)
	}
	
	    /**
	     * Returns the display's scale factor (1.0 at 160 dpi), which showDialog multiplies into
	     * the popup height.
	     */
	    public float getDisplayDensity() {
	    DisplayMetrics metric = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(metric);
	    return metric.density;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bj_et:
			showDialog();
			break;
		case R.id.ly_et:
			Intent intent = new Intent();
			intent.setClass(SettingHomeworkInClassActivity.this, Activity_select.class);
			// Request code 1; onActivityResult does not check it and reads whatever extras come
			// back.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn:
			// Classes are checked before the recording, so with neither chosen only the class
			// prompt shows.
			if ("".equals(id)) {
				Toast.makeText(SettingHomeworkInClassActivity.this, "请选择班级", Toast.LENGTH_SHORT)
						.show();
			}else if("".equals(treeRid)){
				Toast.makeText(SettingHomeworkInClassActivity.this, "请选录音", Toast.LENGTH_SHORT)
				.show();
			}else {
				save();
			}
			break;
		case R.id.left_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	// 提交布置作业
	private void save() {
		// Sends the note together with the chosen classes and recording. The request is
		// asynchronous, and the activity closes only on a "01" reply.
		worksDetails = zysm.getText().toString();
		final ProgressDialog programDialog = new ProgressDialog(this);
		programDialog.setMessage("正在保存……");
		programDialog.setCanceledOnTouchOutside(false);
		// Back cancels the progress dialog, but the request is not tied to it and its callbacks
		// still fire.
		programDialog.setCancelable(true);
		programDialog.show();
		String surl = CommonUrl.getStudyBaseUrl(getApplicationContext())
				+ "/RecordingAction.a?doSave";
		RequestParams params = new RequestParams(surl);
		
		// cid is the comma-joined id list from the popup, e.g. "11,13"; type is 1 here and 2 on
		// the out-of-class screen.
		params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
		params.addQueryStringParameter("rid", treeRid);
		params.addQueryStringParameter("cid", id);
		params.addQueryStringParameter("type", "1");
		try {
			params.addQueryStringParameter("remark",URLEncoder.encode(worksDetails ,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				programDialog.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");
					// "01" is success. Any other code is shown through the string resource named
					// "c" plus the code, e.g. "05" maps to c05. An unknown code yields id 0, which
					// falls back to the generic failure toast.
					if ("01".equals(code)) {
						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// This local id shadows the selected-class field, which stays unchanged.
						int id = getResources().getIdentifier("c" + code,
								"string", getPackageName());
						if (id != 0) {
							Toast.makeText(getApplicationContext(), id, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					// A reply that is not JSON or has no code only prints a trace: the progress
					// dialog is already gone and no toast appears.
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				programDialog.dismiss();
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void showDialog() {
		LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_Layout = mLi.inflate(R.layout.select_level, null);

		level_listview = (ListView) _Layout.findViewById(R.id.level_listview);

		// 准备要适配器的数据; the boxes open unticked, so the flags start unticked too
		checkBoxisChecked = new boolean[classList.size()];
		Level_Adapter mLevel_Adapter = new Level_Adapter(this, classList);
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
		// Height is 250 dp turned into pixels, so at density 2.0 the popup is 500 px tall.
		float density = getDisplayDensity(); 
		Dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        Dialog.setHeight((int)(250 * density));
		// Anchored to the root layout bzknzy_ll and pinned to the bottom centre with no offset.
		Dialog.showAtLocation((View) findViewById(R.id.bzknzy_ll),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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

				// Rebuilds id and text from the ticked flags in list order. With rows 0 and 2
				// ticked, cids 11 and 13 and names A and C, this gives id "11,13" and text "A,C".
				String oldId = id;
				text = "";
				id = "";
				// 判断选择的班级
				if (classList != null && classList.size() > 0) {
					for (int i = 0; i < classList.size(); i++) {

						if (checkBoxisChecked[i] == true) {
							if ("".equals(id)) {
								text += classList.get(i).getCname().toString();
								id += classList.get(i).getCid().toString();
							} else {
								text += ",";
								id += ",";
								text += classList.get(i).getCname().toString();
								id += classList.get(i).getCid().toString();
							}
							// Flags are cleared as they are read, so a later OK press without new
							// taps finds nothing ticked.
							checkBoxisChecked[i] = false;
							
						}
					}

				}

				// With nothing ticked the popup stays open and prefs are untouched. id is put back
				// to the previous selection, so it still matches the label.
				if (text.equals("")) {
					id = oldId;
					return;
				} else {
					stext = text;
				}

				// This is reached with a non-empty text only when every ticked class has an empty
				// cid; the popup then stays open.
				if (id.equals("")) {
					return;
				}
				bj.setText(stext);
				SharedPreferences shared = getApplication().getSharedPreferences(
						"config", Context.MODE_PRIVATE);
				Editor editor = shared.edit();
				
				// These are the keys init() reads, so the choice is restored on the next launch;
				// commit() writes synchronously before the popup closes.
				editor.putString("bzknCid", id);
				editor.putString("bzknCname", stext);

				editor.commit();

				Dialog.dismiss();

			}
		});
			
		level_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Toggles the row's checkbox and mirrors it into checkBoxisChecked[position]; the
				// OK handler reads only the array.
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.checkbox);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					checkBoxisChecked[position] = false;
				} else {
					checkBox.setChecked(true);
					checkBoxisChecked[position] = true;
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With null data, for instance when the picker closes without a result, the earlier
		// recording choice is kept. The extras carry "result" as the label shown in ly and "rid"
		// as the id that save() sends.
		if(data!=null){
		result = data.getExtras().getString("result");
		treeRid = data.getExtras().getString("rid");
		System.out.println("treeRid-----------"+ treeRid);
		ly.setText(result);
		}
	}
}
