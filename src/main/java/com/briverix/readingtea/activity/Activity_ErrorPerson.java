/*
 * Fetches and lists the names tied to a query value that the launching screen passes in the
 * "parameter" intent extra. onCreate hides the title bar, binds the back button and list, then
 * calls requestPerson once. requestPerson shows a progress dialog, posts the value to the study
 * server and, when the reply's code is "01", fills the list with the strings in "content". Every
 * reply path and network errors dismiss the dialog, and failures end in a toast instead of list
 * data.
 */
package com.briverix.readingtea.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_ErrorPerson extends AppCompatActivity {
	private ImageView error_left_back;
	private Context context;
	private ListView error_list_person;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_error_person);
		context = this;
		//初始化控件
		error_left_back = (ImageView)findViewById(R.id.error_left_back);
		error_list_person = (ListView)findViewById(R.id.error_list_person);
		//返回页面
		error_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//接收上个页面传来的查询参数
		Intent intent = this.getIntent();
		// The extra is passed on unchecked, so a missing extra sends a null value with the
		// request.
		String parameter = intent.getStringExtra("parameter");

		requestPerson(parameter);

	}

	private void requestPerson(String parameter) {
		//查询学生姓名列表
		String url = CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningAction.a?getWrongNameByParameter";
		// The dialog is back-cancelable but not outside-touch-cancelable, so only the back key or
		// a reply path closes it.
		final ProgressDialog programDialog = new ProgressDialog(context);
		programDialog.setMessage("正在加载数据......");
		programDialog.setCanceledOnTouchOutside(false);
		programDialog.setCancelable(true);
		programDialog.show();
		final RequestParams params = new RequestParams(url);
		// 15000 ms gives the connection 15 seconds before onError fires.
		params.setConnectTimeout(15000);

		params.addQueryStringParameter("parameter", parameter);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// code is read as a raw Object, so the equals test below matches only a JSON
					// string "01", not a number such as 1.
					Object code = obj.get("code");
					if ("01".equals(code)) {
						String[] calssnameArray;
						JSONArray classArray = obj.getJSONArray("content");
						final int numberOfClass = classArray.length();
						if(numberOfClass > 0){
							calssnameArray = new String[numberOfClass];
							for (int i = 0; i < numberOfClass; i++) {
								String className = classArray.getString(i);
								calssnameArray[i] = className;
							}
						}else {
							// An empty "content" array still yields one placeholder row, so the
							// list never appears blank after a good reply.
							calssnameArray = new String[]{"没有学生"};
						}
						ArrayAdapter adapter = new ArrayAdapter(Activity_ErrorPerson.this, android.R.layout.simple_list_item_1, calssnameArray);
						error_list_person.setAdapter(adapter);
						programDialog.dismiss();
					} else {
						programDialog.dismiss();
						Toast.makeText(context, "服务器返回错误", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					programDialog.dismiss();
					Toast.makeText(context, "json解析异常", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				programDialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务器错误", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});
	}

}
