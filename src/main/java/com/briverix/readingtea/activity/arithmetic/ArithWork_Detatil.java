/*
 * Shows a teacher one arithmetic work: it posts workDetail with the id from the "workid" extra
 * and, on reply, fills the info text and two lists from content.equation and content.student. rows
 * both builds each list's text and keeps the JSON objects in equations or students in the same
 * order, so a tap at position i opens OneArithmetic (id and accuracy) or OneStuWork (id and name)
 * for that very item. The "workConNum" extra is shown as given.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 口算作业详情 (teacher): the work named by the extra "workid" with its completion ("workConNum",
 * e.g. "3/4"); each equation with its accuracy opens OneArithmetic, each student who submitted
 * opens OneStuWork.
 */
public class ArithWork_Detatil extends Activity {

	/**
	 * Filled only by rows, in list order, so a list position indexes straight into these lists.
	 */
	private final List<JSONObject> equations = new ArrayList<JSONObject>();
	private final List<JSONObject> students = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.arith_work_detail_layout);
		findViewById(R.id.arith_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView info = (TextView) findViewById(R.id.arith_detail_info);
		final ListView equationList = (ListView) findViewById(R.id.arith_detail_equations);
		final ListView studentList = (ListView) findViewById(R.id.arith_detail_students);
		// The click listeners are set before any data arrives; the lists stay empty until the
		// reply fills them.
		equationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ArithWork_Detatil.this, OneArithmetic.class);
				intent.putExtra("Sid", equations.get(position).optString("id"));
				intent.putExtra("accuracy", equations.get(position).optString("accuracy"));
				startActivity(intent);
			}
		});
		studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ArithWork_Detatil.this, OneStuWork.class);
				intent.putExtra("StuId", students.get(position).optString("id"));
				intent.putExtra("stuName", students.get(position).optString("name"));
				startActivity(intent);
			}
		});
		RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ArithmeticAction.a?workDetail");
		params.addQueryStringParameter("id", getIntent().getStringExtra("workid"));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// A reply without content or any of the keys used throws here or in rows and
					// shows 加载失败.
					JSONObject content = new JSONObject(result).getJSONObject("content");
					info.setText(content.getString("name") + "\n完成情况:" + getIntent().getStringExtra("workConNum"));
					equationList.setAdapter(rows(content.getJSONArray("equation"), equations, "accuracy", "正确率:"));
					studentList.setAdapter(rows(content.getJSONArray("student"), students, "score", "得分:"));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network or server failure only shows a toast; the page stays without data.
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** Keeps the items and gives a row "name  label value" per item. */
	private ArrayAdapter<String> rows(JSONArray array, List<JSONObject> items, String key, String label) throws Exception {
		// Items are appended, not cleared, and each row reads "name  label value".
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			items.add(item);
			// The server form uses * and the literal text \div; e.g. {name:"12\div3",
			// accuracy:"90"} with label 正确率: gives "12÷3  正确率:90".
			texts.add(item.getString("name").replace("*", "×").replace("\\div", "÷") + "  " + label + item.getString(key));
		}
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
	}
}
