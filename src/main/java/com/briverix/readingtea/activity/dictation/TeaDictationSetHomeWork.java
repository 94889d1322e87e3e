/*
 * Gathers two choices before posting a dictation homework: class ids from a popup checklist built
 * from the stored login reply, and word ids with their subject from the lesson-tree picker. Both
 * are kept as comma-joined strings in cids and rids. Submit refuses to post until both are
 * non-empty; doSave then posts them with the person id and closes the screen on success. The ticks
 * live on the ClassLevel objects themselves, so they stay from one opening of the popup to the
 * next.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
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
import com.briverix.readingtea.util.ReplyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 布置听写: the teacher picks classes (from the login reply kept under shared_key_json, as
 * TeaSetHomeWork offers them) and the words of lessons (TeaDictationSelectTreeActivity), and sets
 * the dictation homework for every student of those classes.
 */
public class TeaDictationSetHomeWork extends AppCompatActivity implements View.OnClickListener {
	private TextView classesTxt, wordsTxt;
	/**
	 * Filled once in onCreate. Each ClassLevel also carries its ticked state across popup
	 * openings.
	 */
	private final ArrayList<ClassLevel> classList = new ArrayList<ClassLevel>();
	/**
	 * cids and rids start empty, which the submit checks read as nothing chosen. subType stays
	 * null until words are picked.
	 */
	private String cids = "", rids = "", subType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_dictation_work_layout);
		classesTxt = (TextView) findViewById(R.id.dictation_set_classes);
		wordsTxt = (TextView) findViewById(R.id.dictation_set_words);
		for (int id : new int[]{R.id.dictation_set_back, R.id.dictation_set_classes, R.id.dictation_set_select, R.id.dictation_set_submit}) {
			findViewById(id).setOnClickListener(this);
		}
		// If the stored reply is missing or malformed, the exception is only printed and classList
		// stays empty, so the popup lists no classes.
		try {
			JSONArray classes = new JSONObject(CommonUtil.getSharedPreferences(getApplicationContext())
					.getString(getResources().getString(R.string.shared_key_json), "")).getJSONObject("content").getJSONArray("classes");
			for (int i = 0; i < classes.length(); i++) {
				ClassLevel cl = new ClassLevel();
				cl.setCid(classes.getJSONObject(i).getString("cid"));
				cl.setCname(classes.getJSONObject(i).getString("cname"));
				classList.add(cl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dictation_set_back:
			finish();
			break;
		case R.id.dictation_set_classes:
			showDialog();
			break;
		case R.id.dictation_set_select:
			startActivityForResult(new Intent(this, TeaDictationSelectTreeActivity.class), 1);
			break;
		case R.id.dictation_set_submit:
			// Classes are checked before words, so with neither chosen only the class message
			// shows.
			if ("".equals(cids)) {
				Toast.makeText(getApplicationContext(), "请选择班级", Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(rids)) {
				Toast.makeText(getApplicationContext(), "请选择词语", Toast.LENGTH_SHORT).show();
				return;
			}
			doSave();
			break;
		}
	}

	private void doSave() {
		// The dialog is dismissed in onFinished rather than in done, so a failed save also clears
		// it.
		final ProgressDialog pd = ProgressDialog.show(this, null, "正在保存……");
		RequestParams params = new RequestParams(CommonUrl.getStudyBaseUrl(getApplicationContext()) + "/ListeningAction.a?doSaveThree");
		params.addBodyParameter("id", CommonUtil.getPersonId(getApplicationContext()));
		params.addBodyParameter("cids", cids);
		params.addBodyParameter("rids", rids);
		params.addBodyParameter("subType", subType);
		x.http().post(params, new ReplyCallback(this, "保存失败") {
			@Override
			protected void done(JSONObject reply) {
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				// Leaves the screen only after the server accepts the save; a failure keeps the
				// choices for another try.
				finish();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}
		});
	}

	/**
	 * 选择班级列表: a tap ticks a class, 确定 keeps the ticked ones.
	 */
	private void showDialog() {
		View layout = getLayoutInflater().inflate(R.layout.select_level, null);
		ListView list = (ListView) layout.findViewById(R.id.level_listview);
		list.setAdapter(new Level_Adapter(this, classList));
		// The height is 250 dp converted to pixels, e.g. 500 px at density 2.0. Passing focusable
		// as true, together with the background drawable, lets a touch outside or the back key
		// dismiss it.
		final PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().density * 250), true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.showAtLocation(classesTxt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		list.setOnItemClickListener((parent, view, position, id) -> {
			ClassLevel level = classList.get(position);
			// Flips the flag on the model and updates the visible checkbox directly, without
			// notifying the adapter.
			level.setIschecked(!level.isIschecked());
			((CheckBox) view.findViewById(R.id.checkbox)).setChecked(level.isIschecked());
		});
		// Cancel leaves cids and the shown names unchanged. Ticks made during this opening still
		// stay on the ClassLevel objects and count at the next 确定.
		layout.findViewById(R.id.cancle_btn).setOnClickListener(v -> popup.dismiss());
		layout.findViewById(R.id.ok_btn).setOnClickListener(v -> {
			List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
			for (ClassLevel level : classList) {
				if (level.isIschecked()) {
					names.add(level.getCname());
					ids.add(level.getCid());
				}
			}
			// Rebuilt from every checked class, so unticking all of them gives empty cids and
			// blocks submit. For example, checked classes with cid 3 and 5 give "3,5".
			cids = TextUtils.join(",", ids);
			classesTxt.setText(TextUtils.join(",", names));
			popup.dismiss();
		});
	}

	/**
	 * The words picked in the lesson tree: their names shown, their ids and subject kept for 布置.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Any OK result with data replaces the words, ids and
		// subject chosen before.
		if (resultCode == Activity.RESULT_OK && data != null) {
			rids = data.getStringExtra("rids");
			subType = data.getStringExtra("subType");
			wordsTxt.setText(data.getStringExtra("result"));
		}
	}
}
