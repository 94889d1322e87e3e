/*
 * Shows one student's submitted work. It posts the "StuId" extra to the workDetailByStu action. On
 * a "01" reply it stores the score and submit time, fills dataList with one MathWork per equation
 * and attaches ArithAdapter. initData runs after every reply that reaches onSuccess, parse errors
 * included, and writes the headers, the name from the "stuName" extra, the score and the submit
 * time. Each row shows the equation, the correct answer and the student's answer, and colours the
 * student's answer red when it does not match.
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
import com.briverix.readingtea.bean.MathWork;
import com.briverix.readingtea.config.CommonUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OneStuWork extends Activity{

	private TextView title;
	private TextView name;
	private TextView percent;
	private TextView submit_title;
	private TextView submit_time;
	private ImageView back_button;
	private ListView list;
	private TextView arithmetic;
	private TextView anwser;
	private TextView stu_anwser;
	
	private ArithAdapter adapter;
	/**
	 * Starts as an empty string, so a reply without a parsed score shows only the "得分:" label; a
	 * "01" reply replaces it.
	 */
	private String score="";
	private List<MathWork> dataList=new ArrayList<MathWork>();
	/**
	 * Holds the "StuId" extra, which is sent as the id query parameter.
	 */
	private String StuId;
	private String sname;
	/**
	 * Null until a "01" reply sets it; setText with null shows empty text.
	 */
	private String subtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_stuwork_detatil_layout);
		
		// The views are looked up first, because the callback and the listener below use them.
		init();
		final ProgressDialog programDialog = new ProgressDialog(OneStuWork.this);
		programDialog.setMessage("正在加载数据……");
		programDialog.setCanceledOnTouchOutside(false);
		programDialog.setCancelable(true);
		programDialog.show();
		StuId=getIntent().getStringExtra("StuId");
		sname=getIntent().getStringExtra("stuName");
		String url = CommonUrl.getStudyBaseUrl(getApplicationContext())+"/ArithmeticAction.a?workDetailByStu";
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("id", StuId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				programDialog.dismiss();
				try {
					JSONObject ob=new JSONObject(result);
					if("01".equals(ob.getString("code"))){
						score=ob.getJSONObject("content").getString("score");
						subtime=ob.getJSONObject("content").getString("submittime");
						JSONArray array=ob.getJSONObject("content").getJSONArray("equation");
						int size=array.length();
						
						for(int i=0;i<size;i++){
							JSONObject object=array.getJSONObject(i);
							MathWork mathWork=new MathWork();
							mathWork.setAnswer(object.getString("answer"));
							// Only the equation text is converted, so "8\div2" shows as "8÷2";
							// both answers are shown as sent.
							mathWork.setEquation(object.getString("equation").replace("*", "×").replace("\\div", "÷"));
							mathWork.setStuanswer(object.getString("stuanswer"));
							dataList.add(mathWork);
						}
						adapter=new ArithAdapter();
						list.setAdapter(adapter);
					}
				} catch (Exception e) {
					// The error is only printed, and initData still runs below, so the headers
					// show with whatever fields were set before the failure.
					e.printStackTrace();
				}
				// Also runs when the code is not "01", so the labels and name appear even with an
				// empty list.
				initData();
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				programDialog.dismiss();
				// Every request failure shows this same message.
				Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
		
		// The request above is asynchronous, so the listener is attached before any reply can
		// arrive.
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void init() {
		title=(TextView) findViewById(R.id.one_stuwork_detatil_title);
		name=(TextView) findViewById(R.id.one_stuwork_name_tv);
		percent=(TextView) findViewById(R.id.one_stuwork_percent_tv);
		submit_title=(TextView) findViewById(R.id.one_stuwork_submit_title_tv);
		submit_time=(TextView) findViewById(R.id.one_stuwork_submit_tv);
		back_button=(ImageView) findViewById(R.id.one_stuwork_back_btn);
		list=(ListView) findViewById(R.id.stuwork_list);
		arithmetic=(TextView) findViewById(R.id.one_stuwork_arithmetic_tv);
		anwser=(TextView) findViewById(R.id.one_stuwork_anwser_tv);
		stu_anwser=(TextView) findViewById(R.id.stu_anwser_tv);
	}
	private void initData(){
		title.setText("作业详情");
		arithmetic.setText("算式");
		anwser.setText("答案");
		stu_anwser.setText("学生答案");
		name.setText(sname);
		if(score==null){
			percent.setText("得分:");
		}else{
			percent.setText("得分:"+score);
		}
		
		submit_title.setText("提交时间:");
		submit_time.setText(subtime);
	}
	
	
	static class ViewHolder {
		TextView arithmetic;
		TextView anwser;
		TextView stu_anwser;
	}

	private class ArithAdapter extends BaseAdapter {

		ViewHolder holder = null;

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {

			return dataList.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only a new row is inflated and its views cached; a recycled row reuses the holder in
			// its tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = View.inflate(OneStuWork.this, R.layout.stuwork_list_item, null);
				holder.arithmetic = (TextView) convertView.findViewById(R.id.arithmetic_text);
				holder.anwser = (TextView) convertView.findViewById(R.id.anwser_text);
				holder.stu_anwser = (TextView) convertView.findViewById(R.id.stu_anwser_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String answer = dataList.get(position).getAnswer();
			String stuanwser = dataList.get(position).getStuanswer();
			holder.arithmetic.setText(dataList.get(position).getEquation());
			holder.anwser.setText(answer);
			holder.stu_anwser.setText(stuanwser);
			// 学生答案与正确答案不一致时标红
			if (!answer.equals(stuanwser.trim())) {
				holder.stu_anwser.setTextColor(Color.RED);
			} else {
				holder.stu_anwser.setTextColor(Color.BLACK);
			}
			return convertView;
		}

	}
}
