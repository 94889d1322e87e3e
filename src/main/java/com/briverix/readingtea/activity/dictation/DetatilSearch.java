/*
 * Detail screen with fixed labels and a list backed by a DetatilAdapter built from this context.
 * No intent data is read, so the title and percentage fields are set to empty text.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.adapter.DetatilAdapter;

public class DetatilSearch extends Activity {

	private Button back;
	private TextView detatil_title, search_title, right, percent;
	private ListView free_detatil_list;
	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detatil_search_layout);
		// initView must come first, because initData writes into the views it finds.
		initView();
		initData();
		free_detatil_list.setAdapter(new DetatilAdapter(context));
	}

	private void initData() {
		back.setText("back");
		search_title.setText("");
		detatil_title.setText("详细");
		right.setText("本次答题正确率:");
		percent.setText("");
	}

	private void initView() {
		back = (Button) findViewById(R.id.detatil_search_back_button);
		search_title = (TextView) findViewById(R.id.search_title_textview);
		detatil_title = (TextView) findViewById(R.id.detatil_title_textview);
		percent = (TextView) findViewById(R.id.percent_right_txt);
		right = (TextView) findViewById(R.id.percent_left_txt);
		free_detatil_list = (ListView) findViewById(R.id.free_detatil_list);
	}

	/**
	 * Public and taking a View, the signature used for handlers declared by name in a layout's
	 * onClick attribute; it only closes the screen.
	 */
	public void BackClick(View view) {

		finish();
	}
}
