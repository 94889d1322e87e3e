/*
 * Plays a dictation list one item at a time. onCreate parses the JSON array passed as "Works" into
 * Words items. Two counters move together: index, a 1-based position shown as "i/n", and
 * dataIndex, the 0-based position in the list. Each step through next or previous stops playback,
 * sets button visibility, and rebuilds the phonetic row. play then streams the item's audio
 * through the shared PlayerManage. In auto mode a Handler runnable advances every interval
 * milliseconds until the last item, and the finish button hands the list to
 * StuJudgeDictationActivity.
 */
package com.briverix.readingtea.activity.dictation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.readingtea.PlayerManage;
import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUpDictation extends Activity implements View.OnClickListener{  // 设置听写中的点击事件，还有JSON解析
	private ImageView play, dictation_fh;
	private Button preBtn, nextBtn, prev_play, prev_pause, compBtn;
	private Intent intent;
	private PlayerManage playManager;
	private boolean isPlay = false;
	/**
	 * preUrl is the last URL given to the player. Asking to play that same URL resumes playback
	 * instead of reloading the audio.
	 */
	private String preUrl = "";
	private String disposeid;
	private JSONArray jsonarr;
	private TextView title, play_tv;
	private List<Words> data;
	/**
	 * index always equals dataIndex + 1. interval is in milliseconds.
	 */
	private int index = 1, dataIndex = 0, interval;
	private boolean isAuto;
	private Handler handler;
	private Runnable runnable;
	private int dataCount;
	private LinearLayout words_group_layout;
	private String subType,work;
	private boolean isFreeWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_dictation_layout);

		Bundle bundle = getIntent().getExtras();     //获取Bundle对象
	    work = bundle.getString("Works");
		disposeid = getIntent().getExtras().getString("disposeid");
		isAuto = getIntent().getBooleanExtra("isAuto", false);
		// The extra is in seconds, so 3 becomes 3000 ms. When the extra is absent it is 0, and
		// auto steps are posted with no delay.
		interval = getIntent().getIntExtra("interval", 0) * 1000;
		isFreeWork = getIntent().getBooleanExtra("isFreeWork", false);
		subType = getIntent().getStringExtra("subType");   //subType要取出来判断

		data = new ArrayList<Words>();
		try {
			jsonarr = new JSONArray(work);
			dataCount = jsonarr.length();
			for (int i = 0; i < dataCount; i++) {
				JSONObject jsonobject = jsonarr.getJSONObject(i);
				Words words = new Words();
				words.setWords(jsonobject.getString("words"));
				words.setWordPhonetic(jsonobject.getString("wordPhonetic"));  //显示音标
				words.setId(jsonobject.getString("id"));
				words.setWordDetail(jsonobject.getString("wordDetail"));
				// The regex matches one backslash, so every backslash is stripped; for example,
				// "a\/b.mp3" becomes "a/b.mp3".
				words.setUrl(jsonobject.getString("url").replaceAll("\\\\", ""));
				data.add(words);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The count is taken from the parsed list, so when a parse error stops the loop, only the
		// items read before it are used.
		dataCount = data.size();

		// init must run before the empty check so the views exist. With zero items the activity
		// finishes before ChangeView, which reads data.get(0).
		init();
		if (dataCount == 0) {
			finish();
			return;
		}
		ChangeView();
		compBtn.setOnClickListener(this);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		prev_play.setOnClickListener(this);
		prev_pause.setOnClickListener(this);
		dictation_fh.setOnClickListener(this);
	}

	private void init() {
		playManager = PlayerManage.getInstance(null);
		dictation_fh = (ImageView) findViewById(R.id.dictation_fh_img);
		title = (TextView) findViewById(R.id.dictation_title_tv);
		play_tv = (TextView) findViewById(R.id.dictation_play_tv);
		play = (ImageView) findViewById(R.id.dictation_play_iv);
		prev_play = (Button) findViewById(R.id.prev_play);
		prev_pause = (Button) findViewById(R.id.prev_pause);
		preBtn = (Button) findViewById(R.id.prev_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		compBtn = (Button) findViewById(R.id.comp_btn);
		words_group_layout = (LinearLayout) findViewById(R.id.words_group_layout);

		// With subType "33" the phonetic row is hidden, but setData still fills it.
		if (TextUtils.equals("33", subType)) {
			words_group_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 改变Begin界面的视图
	 */
	public void ChangeView() {
		// With a single item, index already equals dataCount, so the finish button shows at once
		// and no auto step is scheduled.
		setData();
		if (index == dataCount) {
			// 最后一个的时候
			compBtn.setVisibility(View.VISIBLE);
			preBtn.setVisibility(View.INVISIBLE);
			nextBtn.setVisibility(View.GONE);
			compBtn.setText("完成");

		} else {
			nextBtn.setVisibility(View.VISIBLE);
			compBtn.setVisibility(View.GONE);
			preBtn.setVisibility(View.INVISIBLE);
		}
		title.setText("听写助手");
		play_tv.setText(index + "/" + dataCount);
		play();
		if (isAuto) {
			handler = new Handler();
			runnable = new Runnable() {
				@Override
				public void run() {
					next();
					play();
					if (index == dataCount) {
						handler.removeCallbacks(this);
					} else {
						handler.postDelayed(this, interval);
					}
				}
			};
			// 只有一个词时不再自动切换
			if (index < dataCount) {
				handler.postDelayed(runnable, interval);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending runnables are removed so that no auto step calls next or play after the activity
		// is gone.
		if (playManager.isPlaying()) {
			playManager.stop();
		}
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dictation_fh_img:
			finish();
			break;
		case R.id.prev_play:
			play();
			break;
		case R.id.prev_pause:
			pause();
			break;
		case R.id.comp_btn:
			// Disabling the button keeps a second tap from opening the judging screen twice.
			v.setClickable(false);
			complete();
			break;
		case R.id.next_btn:
			// The pending tick is cancelled and a new one posted after the manual step, so the
			// next auto step comes a full interval later. For example, with 5000 ms and a press at
			// 3 s, it fires 5 s after the press rather than 2 s.
			if (isAuto) {
				if (handler != null) {
					handler.removeCallbacks(runnable);
					next();
					play();
					runnable = new Runnable() {
						@Override
						public void run() {
							next();
							play();
							if (index == dataCount) {
								isAuto = false;
								handler.removeCallbacks(this);
							} else {
								handler.postDelayed(this, interval);
							}
						}
					};
					// 已到最后一个时不再自动切换
					if (index < dataCount) {
						handler.postDelayed(runnable, interval);
					}
				}
			} else {
				next();
				play();
			}
			break;
		case R.id.prev_btn:
			System.out.println("prev_btn----------------------"); 
			if (isAuto) {
				if (handler != null) {
					// After stepping back the current item is never the last, so the timer is
					// always restarted here. Once next has reached the last item it clears isAuto,
					// and this branch is no longer taken.
					handler.removeCallbacks(runnable);
					previous();
					play();
					runnable = new Runnable() {
						@Override
						public void run() {
							next();
							play();
							if (index == dataCount) {
								isAuto = false;
								handler.removeCallbacks(this);
							} else {
								handler.postDelayed(this, interval);
							}
						}
					};
					handler.postDelayed(runnable, interval);
				}
			} else {
				previous();
				play();
			}
			break;
		}
	}

	private void pause() {
		prev_play.setVisibility(View.VISIBLE);
		prev_pause.setVisibility(View.GONE);
		playManager.pause();
	}

	/**
	 * isPlay turns true only after the new audio is prepared and started, or on a resume. The
	 * completion listener resets the buttons only in that case.
	 */
	private void play() {
		prev_play.setVisibility(View.GONE);
		prev_pause.setVisibility(View.VISIBLE);
		String url = CommonUrl.getStudyFileUrl(getApplicationContext())
				+ data.get(dataIndex).getUrl();
		if (preUrl.equals(url)) {
			isPlay = true;
			playManager.play();
		} else {
			preUrl = url;
			isPlay = false;
			playManager.playUrl(url);
			playManager.play();
			playManager.setOnCompletion(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (isPlay) {
						prev_play.setVisibility(View.VISIBLE);
						prev_pause.setVisibility(View.GONE);
						isPlay = false;
					}
				}
			});
			playManager.setOnPrepared(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					isPlay = true;
				}
			});
		}
	}

	private void complete() {
		if (playManager.isPlaying()) {
			playManager.stop();
		}
		intent = new Intent(SetUpDictation.this, StuJudgeDictationActivity.class);
		intent.putExtra("disposeid", disposeid);
		// data is an ArrayList, which implements Serializable, so the cast holds.
		intent.putExtra("data", (Serializable) data);
		intent.putExtra("isFreeWork", isFreeWork);
		startActivity(intent);
		finish();
	}

	/**
	 * next has no upper bound check. It relies on the next button being hidden on the last item
	 * and on the auto runnable stopping once index equals dataCount.
	 */
	private void next() {

		if (playManager.isPlaying()) {
			playManager.stop();
		}
		index++;
		if (index == dataCount) {
			// Clearing isAuto on the last item sends later prev and next presses down the manual
			// path.
			isAuto = false;
			compBtn.setVisibility(View.VISIBLE);
			preBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.GONE);
			compBtn.setText("完成");

		} else {
			compBtn.setVisibility(View.GONE);
			preBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);
			prev_play.setVisibility(View.VISIBLE);
			prev_pause.setVisibility(View.GONE);
		}
		dataIndex++;
		play_tv.setText(index + "/" + dataCount);
		setData();
	}

	private void previous() {
		if (playManager.isPlaying()) {
			playManager.stop();
		}
		index--;
		if (index == 1) {
			compBtn.setVisibility(View.GONE);
			preBtn.setVisibility(View.INVISIBLE);
			nextBtn.setVisibility(View.VISIBLE);
		} else {
			compBtn.setVisibility(View.GONE);
			preBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);
		}
		prev_play.setVisibility(View.VISIBLE);
		prev_pause.setVisibility(View.GONE);
		dataIndex--;
		play_tv.setText(index + "/" + dataCount);
		setData();
	}

	/**
	 * Each space-separated part of wordPhonetic becomes its own inflated item in one horizontal
	 * row; for example, "ab cd" gives two items. A string of only spaces splits into zero parts
	 * and leaves the row empty.
	 */
	private void setData() {
		String words_group = data.get(dataIndex).getWordPhonetic();
		String[] words_group_array;
		words_group_array = words_group.split(" ");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The old views are cleared before the early returns so that parts of the previous item
		// never stay on screen.
		words_group_layout.removeAllViews();
		if (words_group_array == null) {
			return;
		}
		final int numWords = words_group_array.length;
		if (numWords == 0) {
			return;
		}
	    //创建一个horizontalLayout对象
		LinearLayout horizontalLayout = new LinearLayout(SetUpDictation.this);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < numWords; i++) {   //将每一个组成再展示在layout中
				View view = inflater.inflate(R.layout.word_group_item, null);
				view.setPadding(0, 0, 0, 0);
				TextView play_word_txt = (TextView) view.findViewById(R.id.play_word_txt);
				play_word_txt.setText(words_group_array[i]);
				horizontalLayout.addView(view);			
		}
		words_group_layout.addView(horizontalLayout);
	}
}
