/*
 * Shows a student the result of a finished arithmetic work from the extras result (the last
 * round's equations), worktitle and scoreWork. It reuses the one_stuwork_detatil_layout layout and
 * overwrites its headings with this page's labels. Each row shows the equation, the correct answer
 * and the student's answer, which turns red when it is not the same string as the correct one.
 */
package com.briverix.readingtea.activity.arithmetic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.RowAdapter;
import com.briverix.readingtea.bean.Arithmetic;

import java.util.List;

/**
 * 口算完成页: the work's title and score ("scoreWork"), and every equation of the last round
 * ("result") with its answer and the student's answer, a wrong one in red.
 */
public class StuCompleted extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_stuwork_detatil_layout);
		// result must be a serializable List<Arithmetic> put in by the caller; the cast is
		// unchecked.
		final List<Arithmetic> result = (List<Arithmetic>) getIntent().getSerializableExtra("result");
		((TextView) findViewById(R.id.one_stuwork_detatil_title)).setText("口算完成");
		((TextView) findViewById(R.id.one_stuwork_name_tv)).setText(getIntent().getStringExtra("worktitle"));
		((TextView) findViewById(R.id.one_stuwork_percent_tv)).setText("得分:" + getIntent().getStringExtra("scoreWork"));
		((TextView) findViewById(R.id.one_stuwork_arithmetic_tv)).setText("算式");
		((TextView) findViewById(R.id.one_stuwork_anwser_tv)).setText("答案");
		((TextView) findViewById(R.id.stu_anwser_tv)).setText("我的答案");
		findViewById(R.id.one_stuwork_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.stuwork_list)).setAdapter(new RowAdapter<Arithmetic>(this, result, R.layout.stuwork_list_item) {
			@Override
			protected void bind(View convertView, Arithmetic mh) {
				((TextView) convertView.findViewById(R.id.arithmetic_text)).setText(mh.getSuanshi());
				((TextView) convertView.findViewById(R.id.anwser_text)).setText(mh.getAnswer());
				TextView mine = (TextView) convertView.findViewById(R.id.stu_anwser_text);
				mine.setText(mh.getInputAnswer());
				// Plain string comparison, so "12" against "12.0" counts as wrong and shows red.
				mine.setTextColor(mh.getAnswer().equals(mh.getInputAnswer()) ? Color.BLACK : Color.RED);
			}
		});
	}
}
