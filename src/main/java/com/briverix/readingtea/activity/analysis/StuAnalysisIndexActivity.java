/*
 * Student's analysis home screen: each resume shows an unread badge equal to the sum of two stored
 * counters, then fetches the student's points and rank for type 4000. Taps either close the
 * screen, open StuAnalysisHomeworkListActivity, or open IntegrationRankingActivity with titles and
 * three URLs. Those URLs are built from the stored id and person type.
 */
package com.briverix.readingtea.activity.analysis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.integration.IntegrationRankingActivity;
import com.briverix.readingtea.activity.integration.bean.IntegrationBean;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.config.CommonUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StuAnalysisIndexActivity extends Activity implements View.OnClickListener {
	private ImageView fh_arrow;
	private ImageView stu_ld_tv;
	private TextView stu_ld_tv1;
	private TextView stu_classwork;
	private TextView stu_homework;
	private LinearLayout read_layout;
	private TextView read_ranking;
	private TextView read_integration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_analysis_math);
		init();

	}

	private void init() {
		fh_arrow = (ImageView) findViewById(R.id.fh_arrow_image);

		stu_ld_tv = (ImageView) findViewById(R.id.stu_ld_tv);
		stu_ld_tv1 = (TextView) findViewById(R.id.stu_ld_tv1);

		stu_classwork = (TextView) findViewById(R.id.stu_classwork);
		stu_homework = (TextView) findViewById(R.id.stu_homework);
		read_layout = (LinearLayout) findViewById(R.id.read_layout);
		read_ranking = (TextView) findViewById(R.id.read_ranking);
		read_integration = (TextView) findViewById(R.id.read_integration);

		read_layout.setOnClickListener(this);
		stu_ld_tv.setOnClickListener(this);
		stu_ld_tv1.setOnClickListener(this);
		fh_arrow.setOnClickListener(this);
	}

	/**
	 * A new dialog is made on each call and dismissed by the success or error callback. The
	 * request is a GET with a 15-second connect timeout.
	 */
	private void getTeacherIntegrationRanking() {
		final ProgressDialog programDialog = new ProgressDialog(this);
		programDialog.setMessage("正在加载数据……");
		programDialog.setCanceledOnTouchOutside(false);
		programDialog.setCancelable(true);
		programDialog.show();
		String url = CommonUrl.getStudyBaseUrl(getApplicationContext())
				+ "/IntegralRankingAction.a?oneStudentIntegralRanking";
		RequestParams params = new RequestParams(url);
		params.setConnectTimeout(15000);
		params.addQueryStringParameter("personId",
				CommonUtil.getPersonId(getApplicationContext()));
		params.addQueryStringParameter("type", "4000");
		// The current time in milliseconds makes each request URL different.
		params.addQueryStringParameter("time", System.currentTimeMillis() + "");
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				programDialog.dismiss();
				IntegrationBean bean = new Gson().fromJson(result, IntegrationBean.class);
				// Only code "01" fills the score and rank labels; the views keep their previous
				// text otherwise.
				if ("01".equals(bean.code)) {
					read_integration.setText(bean.myScore + "分");
					read_ranking.setText("第" + bean.myRank + "名");
				} else {
					// Looks up a string resource named "c" followed by the code. Example: code
					// "07" looks for "c07"; if none exists, the lookup returns 0 and the generic
					// failure text is shown.
					int resId = getResources().getIdentifier("c" + bean.code, "string",
							getPackageName());
					Toast.makeText(getApplicationContext(), resId != 0 ? getString(resId) : "请求失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				programDialog.dismiss();
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	protected void onResume() {
		SharedPreferences sp = CommonUtil
				.getSharedPreferences(getApplicationContext());

		// Example: 2 stored replies plus 3 stored math items shows "5". A total of 0 or less hides
		// the badge, and missing keys count as 0.
		int resultTotal1 = sp.getInt(
				getResources().getString(R.string.shared_key_analysisReplyNum), 0);

		int resultTotal = sp.getInt(
				getResources().getString(R.string.shared_key_analysisMathNum), 0);
		resultTotal += resultTotal1;
		if (resultTotal <= 0) {
			stu_classwork.setVisibility(View.GONE);
		} else {
			stu_classwork.setVisibility(View.VISIBLE);
			stu_classwork.setText(resultTotal + "");
		}
		// Points and rank are fetched again on every resume, not just once.
		getTeacherIntegrationRanking();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Used only by the homework-list branch; the ranking branch builds its own intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.fh_arrow_image:
			finish();
			break;
		case R.id.stu_ld_tv:
		case R.id.stu_ld_tv1:
			intent.setClass(this, StuAnalysisHomeworkListActivity.class);
			startActivity(intent);
			break;
		case R.id.read_layout:

			// The id and person type default to an empty string when they are not stored, and are
			// inserted into the URLs as is.
			String id = CommonUtil.getSharedPreferences(getApplicationContext())
					.getString(getResources().getString(R.string.shared_key_id), "");
			String urlRanking = CommonUrl.getStudyBaseUrl(getApplicationContext())
					+ "/IntegralRankingAction.a?personId=" + id + "&type=4000";
			String urlDetail = CommonUrl.getStudyBaseUrl(getApplicationContext())
					+ "/IntegralRankingAction.a?studentIntegralDetail&personId=" + id
					+ "&type=4000";

			String personType = CommonUtil.getSharedPreferences(getApplicationContext())
					.getString(getResources().getString(R.string.shared_key_person_type),
							"");
			String urlRule = CommonUrl.getStudyBaseUrl(getApplicationContext())
					+ "/IntegralRuleInstructionAction.a?personType=" + personType
					+ "&ruleType=" + 4000;
			// Passes both titles and all three URLs as extras for the ranking screen.
			Intent intentInt = new Intent(StuAnalysisIndexActivity.this,
					IntegrationRankingActivity.class);
			intentInt.putExtra("titleDetail", "解题分析积分明细");
			intentInt.putExtra("titleRanking", "解题分析积分排名");
			intentInt.putExtra("urlRanking", urlRanking);
			intentInt.putExtra("urlDetail", urlDetail);
			intentInt.putExtra("urlRule", urlRule);

			startActivity(intentInt);

			break;
		default:
			break;
		}
	}
}
