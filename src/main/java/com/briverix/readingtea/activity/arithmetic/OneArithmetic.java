/*
 * Shows the detail of one arithmetic exercise. It posts the id from the "Sid" extra to the
 * workDetailByEqu action and shows a progress dialog while waiting. On a "01" reply it fills data
 * with one Arith per element of the content's equation array and attaches PersonAdapter. initData
 * then writes the header labels, the exercise name, the correct answer and the accuracy passed in
 * the intent. init must run before the request, because the callback writes to the views it looks
 * up.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.Arith;
import com.briverix.readingtea.config.CommonUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class OneArithmetic extends Activity implements View.OnClickListener {

	/**
	 * Comes from the "accuracy" extra and is shown as given; the server reply does not set it.
	 */
	private String accuracy;
	private PersonAdapter adapter;
	private TextView arithmetic;
	private ImageView back_button;
	private ListView listview;
	private TextView title;
	private TextView percent;
	private TextView submit_title;
	private TextView correct_answer;
	private String correctAnswer;
	private TextView name;
	private TextView stu_anwser;
	private String arithname;
	/**
	 * Filled only by the success callback and starts empty, so the list has no rows before the
	 * reply arrives.
	 */
	private List<Arith> data = new ArrayList<Arith>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_arithmetic_detatil_layout);
		init();
		// init has already run, so back_button is set here.
		back_button.setOnClickListener(this);
		String id = getIntent().getStringExtra("Sid");
		accuracy = getIntent().getStringExtra("accuracy");
		final ProgressDialog programDialog = new ProgressDialog(OneArithmetic.this);
		programDialog.setMessage("正在加载数据……");
		programDialog.setCanceledOnTouchOutside(false);
		// The user can dismiss the dialog with back but not by touching outside it; the request
		// keeps running either way.
		programDialog.setCancelable(true);
		programDialog.show();
		String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ArithmeticAction.a?workDetailByEqu";
		RequestParams params = new RequestParams(url);
		// The id travels in the query string even though the call is a POST.
		params.addQueryStringParameter("id", id);
		org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The dialog is dismissed before parsing, so a parse failure never leaves it
				// showing.
				programDialog.dismiss();
				try {
					JSONObject ob = new JSONObject(result);
					if ("01".equals(ob.getString("code"))) {
						arithname = ob.getJSONObject("content").getString("name");
						// Turns server symbols into display symbols, so "3*4" becomes "3×4" and
						// "12\div3" becomes "12÷3".
						arithname = arithname.replace("*", "×");//替换乘号
						arithname = arithname.replace("\\div", "÷");//替换除号
						correctAnswer = ob.getJSONObject("content").getString("correctAnswer");
						JSONArray array = ob.getJSONObject("content").getJSONArray("equation");


						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							Arith arith = new Arith();
							arith.setAnswer(object.getString("answer"));
							arith.setName(object.getString("name"));
							arith.setIscorrect(object.getString("iscorrect"));
							data.add(arith);
						}
						// Rows are appended to data and never cleared, so each request adds its
						// elements to what is already there.
						adapter = new PersonAdapter();
						listview.setAdapter(adapter);
					}
				} catch (Exception e) {
					programDialog.dismiss();
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// This runs on every success callback that parsed, even when the code is not "01".
				// The header labels are still set, and the unset fields print as "null".
				initData();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				programDialog.dismiss();
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	private void initData() {
		title.setText("作业详情");
		name.setText("姓名");
		stu_anwser.setText("学生答案");
		correct_answer.setText("正确答案:" + correctAnswer);
		arithmetic.setText(arithname);
		percent.setText("正确率:" + accuracy);
	}

	private void init() {
		title = (TextView) findViewById(R.id.one_arithmetic_detatil_title);
		arithmetic = (TextView) findViewById(R.id.one_arithmetic_tv);
		percent = (TextView) findViewById(R.id.one_arithmetic_percent_tv);
		submit_title = (TextView) findViewById(R.id.one_arithmetic_submit_title_tv);
		correct_answer = (TextView) findViewById(R.id.one_arithmetic_submit_tv);
		back_button = (ImageView) findViewById(R.id.one_arithmetic_back_btn);
		listview = (ListView) findViewById(R.id.arithmetic_detatil_list);
		name = (TextView) findViewById(R.id.one_arithmetic_stuname_tv);
		stu_anwser = (TextView) findViewById(R.id.one_arithmetic_stuanwser_tv);
	}

	/**
	 * Only back_button is registered with this listener, so any click that reaches it closes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	static class ViewHolder {
		TextView pname;
		TextView stu_answer;
		TextView stu_isright;
	}

	/**
	 * Reads the outer data list directly, so its count follows whatever the callback added.
	 */
	private class PersonAdapter extends BaseAdapter {

		/**
		 * One shared holder field, reassigned on every getView call before it is used.
		 */
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries the holder tagged on it when it was first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(OneArithmetic.this, R.layout.arith_stu_answer_adapter, null);
				holder.pname = (TextView) convertView.findViewById(R.id.pname_text);
				holder.stu_answer = (TextView) convertView.findViewById(R.id.arith_stu_answer_text);
				holder.stu_isright = (TextView) convertView.findViewById(R.id.arith_stu_isright);
				convertView.setTag(holder);
			}
			holder.pname.setText(data.get(position).getName());
			holder.stu_answer.setText(data.get(position).getAnswer());
			// 判断对错
			if ("1".equals(data.get(position).getIscorrect())) {
				holder.stu_isright.setText("正确");
				// 设定颜色为没错
				holder.stu_isright.setTextColor(Color.BLACK);
			} else {
				holder.stu_isright.setText("错误");
				holder.stu_isright.setTextColor(Color.RED);
			}
			return convertView;
		}
	}

}
