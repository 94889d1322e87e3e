/*
 * Shows the words of one finished free-dictation work as a list. The work id comes from the
 * "workId" intent extra. Its entries are loaded through DictationManager in onCreate and bound to
 * a MyFreeWordAdapter. The back image closes the screen.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.dictation.adapter.MyFreeWordAdapter;
import com.briverix.readingtea.bean.FreeDictationWork;
import com.briverix.readingtea.db.DictationManager;

import java.util.List;

public class CompletedFreeDetail extends Activity {

	private ImageView stu_mywork_back;
	private ListView stu_mywork_list;
	private List<FreeDictationWork> data;
	private String workId;// 作业ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.completed_detail_layout);
		// Must run before ChangeView, because ChangeView sets the adapter on the ListView found
		// here.
		initView();
		workId = getIntent().getStringExtra("workId");
		// Loads the entries on the main thread during onCreate, and the list is filled only once,
		// from this result.
		data = DictationManager.getInstance(getApplicationContext()).getFreeDictationListByWorkId(workId);
		ChangeView();
		stu_mywork_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		stu_mywork_back = (ImageView) findViewById(R.id.stu_mywork_back);
		stu_mywork_list = (ListView) findViewById(R.id.stu_mywork_list);
	}

	/**
	 * Any exception while building or setting the adapter is printed and swallowed, so the screen
	 * still opens with an empty list.
	 */
	private void ChangeView() {
		try {
			MyFreeWordAdapter adapter = new MyFreeWordAdapter(getApplicationContext(), data);
			stu_mywork_list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class ViewHolder {
		public TextView play_tv;
		public ImageView play_iv;
		public LinearLayout word_group_layout;
	}
}
