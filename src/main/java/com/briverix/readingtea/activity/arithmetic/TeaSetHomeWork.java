/*
 * Lets a teacher pick one or more classes, gather arithmetic equations from two child screens and
 * post them as an assignment to the server. onCreate builds the class list from the cached login
 * JSON and marks classes whose cid is in the saved selection; the popup from showDialog edits
 * those checks and saves the new selection. onActivityResult merges equations returned by
 * CreateMath (request 1) or SelectMath (request 2) into running lists without repeats. doSave then
 * sends the joined ename string, class ids, time limit and remark. initView must run before the
 * JSON parsing because it loads cidArr, id and levelEdit.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TeaSetHomeWork extends AppCompatActivity implements OnClickListener{

	private TextView title,level,works,levelEdit,arithEdit,arith;
    private EditText arithmeticLimit,workEdit;
    private Button select,crate,right;
    private View layout;
    private PopupWindow Dialog;
    private ListView level_listview;
	private ImageView left_back,arithmetiClearImg;
	private Context context;
	private Intent intent;

	/**
	 * One entry per class in the cached JSON; its checked flag is shared with the popup's adapter,
	 * so checks survive closing and reopening the popup.
	 */
	private ArrayList<ClassLevel> classList = new ArrayList<ClassLevel>();

	/**
	 * Saved class ids split on commas; an empty saved value still yields a one-element list
	 * holding "".
	 */
	private List<String> cidArr;

	
	/**
	 * id is the comma-joined cids sent as "cids"; an empty or null id blocks saving.
	 */
	private String text,id;
	
	/**
	 * Comma-joined enames of the merged equations; empty or null blocks saving.
	 */
	private String ename="";
	private String worksDetails;

	private String answer;
	private String equation;

	/**
	 * The copy lists hold only the latest batch from a child screen, while equationList and
	 * enameList hold the merged totals; all four are created together on the first result.
	 */
	private List<String> equationCopyList;
	private List<String> enameCopyList;

	private List<String> equationList;
	private List<String> enameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_arithmetic_work_layout);
		initView();
		left_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		try {
			// Expects content.classes to be an array of objects with cid and cname; any parse
			// failure is caught here, leaving classList empty or partly filled.
			JSONObject json = new JSONObject(CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.shared_key_json), ""));
			JSONArray classes = json.getJSONObject("content").getJSONArray("classes");
			int len = classes.length();
			if (cidArr == null||cidArr.size()<=0){
				for(int i =0 ; i<len ; i++){
					ClassLevel cl = new ClassLevel();
					cl.setCid(classes.getJSONObject(i).getString("cid"));
					cl.setCname(classes.getJSONObject(i).getString("cname"));
					classList.add(cl);
				}
			}else{
				// Counts saved cids still present; e.g. saved "3,7" with only class 3 in the JSON
				// gives exists 1, not 2, so the whole saved selection is dropped.
				int exists = 0;
				for(int i =0 ; i<len ; i++){
					ClassLevel cl = new ClassLevel();
					String cid = classes.getJSONObject(i).getString("cid");
					if(cidArr.contains(cid)){
						exists++;
					}
					cl.setCid(cid);
					cl.setIschecked(cidArr.contains(cid));
					cl.setCname(classes.getJSONObject(i).getString("cname"));
					classList.add(cl);
				}
				// Also true when nothing was saved, since cidArr is then [""] and no cid matches,
				// which clears the label restored in initView.
				if(exists!= cidArr.size()){
					id="";
					levelEdit.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initData();

    	levelEdit.setOnClickListener(this);
    	select.setOnClickListener(this);
    	crate.setOnClickListener(this);
    	workEdit.setOnClickListener(this);
    	right.setOnClickListener(this);
	}


	/**
	 * 设置 初始数据
	 */
	private void initData() {
		title.setText("口算助手");
		level.setText("班级:");
		arith.setText("算式:");
		works.setText("作业说明:");
		select.setText("选择");
		crate.setText("生成");
		right.setText("确定");
	}
	
	
	/**
	 * 控件初始化
	 */
	private void initView() {
		// Set here because onCreate reads context right after initView returns.
		context = this;
		left_back = (ImageView) findViewById(R.id.left_back_view);
		title = (TextView) findViewById(R.id.arithmetic_title_tv);
		level = (TextView) findViewById(R.id.arithmetic_bj_tv);
		arith = (TextView) findViewById(R.id.arithmetic_ss_tv);
		works = (TextView) findViewById(R.id.arithmetic_sm_tv);
		levelEdit = (TextView) findViewById(R.id.arithmetic_bj_edit);
		arithEdit = (TextView) findViewById(R.id.arithmetic_ss_et);
		arithEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
		arithmeticLimit = (EditText) findViewById(R.id.arithmetic_limit);
		workEdit = (EditText) findViewById(R.id.arithmetic_sm_edit);
		select = (Button) findViewById(R.id.arithmetic_select_btn);
		crate = (Button) findViewById(R.id.arithmetic_crate_btn);
		right = (Button) findViewById(R.id.arithmetic_right_button);
		SharedPreferences pCache = this.getApplication().getSharedPreferences("config", MODE_PRIVATE);
		// Restores the last class selection from the "config" prefs, the same keys the popup's OK
		// button writes.
		id = pCache.getString("bzksCid", "");
		cidArr = Arrays.asList(id.split(","));
		levelEdit.setText(pCache.getString("bzksCname", ""));
		arithmetiClearImg = (ImageView) findViewById(R.id.arithmetic_clear_img);
		arithmetiClearImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arithmetic_bj_edit:
			showDialog();
			break;
			
		case R.id.arithmetic_select_btn:
			intent = new Intent(TeaSetHomeWork.this,SelectMath.class);
			// Request codes 2 and 1 pick the matching branch in onActivityResult.
			startActivityForResult(intent,2);
			break;
		case R.id.arithmetic_crate_btn:
			intent = new Intent(TeaSetHomeWork.this,CreateMath.class);
			startActivityForResult(intent,1);
			break;

		case R.id.arithmetic_right_button:
			// Both a class selection and at least one equation are required before anything is
			// sent.
			if("".equals(id)||id==null){
				Toast.makeText(getApplicationContext(), "请选择班级", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(ename)||ename==null){
				Toast.makeText(getApplicationContext(), "请选择算式", Toast.LENGTH_SHORT).show();
				return;
			}
			doSave();
			break;
			
		case R.id.arithmetic_clear_img:
			clearEquation();

			break;

		default:
			break;
		}

	}

	/**
	 * 清空算式
	 */
	private void clearEquation() {
		// Nulling ename makes the confirm button reject saving until new equations arrive.
		ename = null;
		equation = null;
		arithEdit.setText("");
		arithmetiClearImg.setVisibility(View.GONE);
		// Lists are cleared rather than dropped, so the next result reuses them.
		if (equationList != null && equationCopyList != null && enameCopyList != null && enameList != null){
			equationList.clear();
			equationCopyList.clear();
			enameCopyList.clear();
			enameList.clear();
		}
	}

	private void doSave() {
		final ProgressDialog pd = new ProgressDialog(TeaSetHomeWork.this);
		pd.setMessage("正在保存……");
		pd.setCanceledOnTouchOutside(false);
		// Back can dismiss the progress dialog, but the callback below still runs when the request
		// ends.
		pd.setCancelable(true);
		pd.show();
		worksDetails = workEdit.getText().toString();
		
		String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ArithmeticAction.a?doSaveThree";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("id", CommonUtil.getPersonId(getApplicationContext()));
		// Turns the display symbols × and ÷ into * and \div before sending.
		params.addQueryStringParameter("rids", ename.replace("×", "*")
				.replace("÷", "\\div"));
		params.addQueryStringParameter("cids", id);
		// Sent as the raw text of the field, so it may be empty.
		params.addQueryStringParameter("timeLimit", arithmeticLimit.getText()+"");
		System.out.println("rids---->>>" + ename);

		try {
			// The remark is URL-encoded as UTF-8; if encoding throws, the remark parameter is left
			// out.
			params.addQueryStringParameter("remark", URLEncoder.encode(worksDetails, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addQueryStringParameter("taskType", "1");

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					// Code "01" means saved, and the screen closes.
					if("01".equals(code)){
						pd.dismiss();
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						pd.dismiss();
						
						// Other codes look up a string resource named "c" plus the code, e.g. code
						// "05" looks up c05, falling back to the generic failure text when none
						// exists.
						int resId = getResources().getIdentifier("c"+code, "string", getPackageName());
						Toast.makeText(getApplicationContext(), resId != 0 ? getString(resId) : "保存失败",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A reply that is not valid JSON only closes the progress dialog, with no
					// message.
					pd.dismiss();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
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
	 * 选择班级列表
	 */
	private void showDialog() {

		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup layout is inflated anew on each open; only classList carries state between
		// opens.
		layout = mLayoutInflater.inflate(R.layout.select_level, null);
		//初始化控件
		level_listview = (ListView)layout.findViewById(R.id.level_listview);
		level_listview.setAdapter(new Level_Adapter(this,classList));
		Dialog = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		Dialog.setFocusable(true);
		Dialog.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		Dialog.setOutsideTouchable(false);
		Dialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		Dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//获取屏幕像素比
		float screen_height = getDisplayDensity();
		//设置PopupWindow的信息
		Dialog.setWidth(LayoutParams.MATCH_PARENT);
		// Converts 250 dp to pixels; at density 2.0 the popup is 500 px tall.
		Dialog.setHeight((int)(screen_height*250));
		//设置PopupWindow展示的位置
		Dialog.showAtLocation((View) findViewById(R.id.arithmetic_bz_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		Button cancle = (Button)layout.findViewById(R.id.cancle_btn);
		Button ok = (Button)layout.findViewById(R.id.ok_btn);
		
		cancle.setText("取消");
		ok.setText("确定");
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// id is cleared before the loop. If nothing is checked, id is put back and the popup
				// stays open.
				String oldId = id;
				// Rebuilds text and id from every checked class, appending name or cid and a comma
				// each time.
				text = "";
				id="";
					   if (classList!=null&&classList.size()>0) {
						   for (int i = 0; i < classList.size(); i++) {
							   if(classList.get(i).isIschecked()){
								   if (text==null) {
									   text = classList.get(i).getCname().toString();
								   }else{
									   text = text+classList.get(i).getCname().toString();
								   }
								   if(id==null){
									   id = classList.get(i).getCid().toString();
								   }else{
									   id = id+classList.get(i).getCid().toString();
								   }
								   text=text+",";
								   id = id+",";
							   }
						   }
				       }	
					   // With nothing checked the old id is put back and the popup stays open.
					   if(text.equals("")){
						   id = oldId;
						   return;
					   }else{
						   // Drops the trailing comma; checked classes A (cid 3) and B (cid 7)
						   // give text "A,B" and id "3,7".
						   text = text.substring(0, text.length()-1);
						   id = id.substring(0,id.length()-1);
						   levelEdit.setText(text);
							// Persists to the same keys initView reads, so the selection is
							// restored next time.
							SharedPreferences pCache = getApplication().getSharedPreferences("config", MODE_PRIVATE);
							SharedPreferences.Editor editor = pCache.edit();
							editor.putString("bzksCid", id);
							editor.putString("bzksCname", text);
							editor.commit();
						   Dialog.dismiss();
					   }
					  
			}
		});
		
		level_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Toggles both the row's checkbox and the model flag, because the OK handler reads
				// only the model.
				CheckBox  checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				ClassLevel level = (ClassLevel) parent.getAdapter().getItem(position);
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
					level.setIschecked(false);
				}else{
					checkBox.setChecked(true);
					level.setIschecked(true);
				}
			}
		});


		
	}

	/**
	 * Returns the display's scale factor from dp to pixels, used to size the class popup.
	 */
	public float getDisplayDensity() {
		//获得屏幕信息类DisplayMetrics
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//返回屏幕像素比
		return metrics.density;
	}


	/**
	 * 监听activity回传结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					if (data!=null) {
						equation = "";
						// CreateMath returns a JSON array of objects, each with equation, answer
						// and ename fields.
						String result = data.getExtras().getString("result");

						try {
							JSONArray jsonArray = new JSONArray(result);
							int length = jsonArray.length();
							if (equationList==null) {
								equationList = new ArrayList<String>();
								equationCopyList = new ArrayList<String>();
								enameCopyList = new ArrayList<String>();
								enameList = new ArrayList<String>();
							} else {
								// Only the copy lists are emptied, so earlier equations stay in
								// the merged lists.
								enameCopyList.clear();
								equationCopyList.clear();
							}
							for (int i =0 ; i<length; i++){
								JSONObject jo = jsonArray.getJSONObject(i);
								equationCopyList.add(jo.getString("equation"));
								if(answer==null){
									answer = jo.getString("answer");
								}else{
									answer = answer+jo.getString("answer");
								}
								answer = answer+",";
								answer = answer.substring(0,answer.length()-1);
								enameCopyList.add(jo.getString("ename"));
							}
							// Removes entries already merged before appending; merged [a,b] plus
							// batch [b,c] becomes [a,b,c].
							equationCopyList.removeAll(equationList);
							equationList.addAll(equationCopyList);
							enameCopyList.removeAll(enameList);
							enameList.addAll(enameCopyList);

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs even if parsing failed, so the display then shows the previously
						// merged equations.
						ename = StringUtils.join(enameList, ",");
						equation = StringUtils.join(equationList, ",");

						// Shows * as × and \div as ÷, the reverse of the mapping done in doSave.
						arithEdit.setText(equation.replace("*", "×").replace("\\div", "÷"));
						arithmetiClearImg.setVisibility(View.VISIBLE);
						System.out.println("ename----生成按钮---" + ename);
					}
				}
				break;
			case 2:

				if (resultCode == Activity.RESULT_OK) {

					if(equationList==null){
						equationList = new ArrayList<String>();
						equationCopyList = new ArrayList<String>();
						enameCopyList = new ArrayList<String>();
						enameList = new ArrayList<String>();
					}else{
						enameCopyList.clear();
						equationCopyList.clear();
					}
					// SelectMath returns comma-separated "result" and "ename" strings, merged the
					// same way as request 1.
					equationCopyList.addAll(Arrays.asList(data.getExtras().getString("result").split(",")));
					equationCopyList.removeAll(equationList);
					equationList.addAll(equationCopyList);
					enameCopyList.addAll(Arrays.asList(data.getExtras().getString("ename").split(",")));
					// Equations and enames are deduplicated separately, each against its own
					// merged list.
					enameCopyList.removeAll(enameList);
					enameList.addAll(enameCopyList);
					ename = StringUtils.join(enameList,",");
					equation = StringUtils.join(equationList,",");
					arithEdit.setText(equation.replace("*","×").replace("\\div","÷"));
					arithmetiClearImg.setVisibility(View.VISIBLE);
					System.out.println("ename----选择按钮---"+ename);
				}
				break;
		}
	}
}
