/*
 * Starts an arithmetic homework: one POST fetches the work for the given id, the reply's equations
 * become Arithmetic items for display and a summary line, and the start button is armed only after
 * that. The items, the raw time limit and the title and id from the incoming intent are carried
 * into StuStartArithmeticWork, and this screen then closes.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.Arithmetic;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;
import com.briverix.readingtea.util.ReplyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 开始口算作业: loads the work named by the extra "workid" (the student's disposeId), shows its
 * description, size and time limit, and its start button opens the keypad screen with the
 * equations ("data") and the limit ("limitTime", minutes, "0" = none).
 */
public class ArithStartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arith_start);
		final String workid = getIntent().getStringExtra("workid");
		final String worktitle = getIntent().getStringExtra("worktitle");
		((TextView) findViewById(R.id.arith_start_title)).setText(worktitle);
		findViewById(R.id.arith_start_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The reply carries a "content" object whose "work" array holds the equations.
		RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ArithmeticAction.a?seekMyWork");
		params.addQueryStringParameter("id", workid);
		// The same incoming id goes out as both "id" and "disposeId".
		params.addQueryStringParameter("disposeId", workid);
		x.http().post(params, new ReplyCallback(this, "加载失败", "加载失败") {
			@Override
			protected void done(JSONObject json) throws Exception {
				JSONObject content = json.getJSONObject("content");
				JSONArray work = content.getJSONArray("work");
				final ArrayList<Arithmetic> data = new ArrayList<Arithmetic>();
				for (int i = 0; i < work.length(); i++) {
					JSONObject item = work.getJSONObject(i);
					Arithmetic mh = new Arithmetic();
					mh.setId(item.getString("id"));
					mh.setWorkId(item.getString("workId"));
					// Operators become display glyphs, so "3*4" shows as "3×4" and "8\div2" as
					// "8÷2". The answer text is kept as received.
					mh.setSuanshi(item.getString("equation").replace("*", "×").replace("\\div", "÷"));
					mh.setAnswer(item.getString("answer"));
					data.add(mh);
				}
				// Kept as the raw string; only "0" is treated as no limit, so "5" shows as "5分钟"
				// and is forwarded unchanged.
				final String limitTime = content.getString("timeLimit");
				((TextView) findViewById(R.id.arith_start_info)).setText("作业说明:" + content.getString("desc")
						+ "\n布置时间:" + content.getString("deployTime") + "\n题数:" + data.size()
						+ "\n限时:" + ("0".equals(limitTime) ? "不限时" : limitTime + "分钟"));
				// The summary is still shown for an empty work, but the return leaves the start
				// button unarmed.
				if (data.isEmpty()) {
					Toast.makeText(getApplicationContext(), "没有试题", Toast.LENGTH_SHORT).show();
					return;
				}
				View start = findViewById(R.id.arith_start_btn);
				start.setEnabled(true);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ArithStartActivity.this, StuStartArithmeticWork.class);
						intent.putExtra("worktitle", worktitle);
						intent.putExtra("workid", workid);
						intent.putExtra("limitTime", limitTime);
						intent.putExtra("isFree", false);
						// The list goes through the intent as a Serializable extra, so each
						// Arithmetic must serialize.
						intent.putExtra("data", data);
						startActivity(intent);
						// Closing here means going back from the keypad screen skips this start
						// screen.
						finish();
					}
				});
			}

			@Override
			protected void refused(String code) {
				// The server's refusal code is turned into a message key by prefixing "c", so code
				// 12 looks up "c12".
				Toast.makeText(getApplicationContext(), CommonUtil.getValByKeyFromString("c" + code, getApplicationContext()), Toast.LENGTH_SHORT).show();
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_arith_start, menu);
		// Returning true displays the inflated menu.
		return true;
	}

}
