/*
 * Base screen for step-by-step pages, where a subclass supplies showNext and showPre. A horizontal
 * fling or the next and pre button handlers calls one of them and plays the matching slide
 * animation. onTouchEvent sends every touch to a GestureDetector built in onCreate. Subclasses
 * also get the shared preferences in sp.
 */
package com.briverix.readingtea.activity.dictation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.briverix.readingtea.R;
import com.briverix.readingtea.config.CommonUtil;

public abstract class BaseSetupActivity extends AppCompatActivity {

	protected SharedPreferences sp;

	/**
	 * 手势识别器
	 */
	private GestureDetector mGestureDetector;
	private Context context;

	/**
	 * 下一个界面
	 */
	public abstract void showNext();

	/**
	 * 上一个界面
	 */
	public abstract void showPre();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Uses the application context so the preferences object does not hold on to this
		// activity.
		sp = CommonUtil.getSharedPreferences(context.getApplicationContext());
		//创建手势识别器
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
			 	//监听手势
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling with too much vertical travel is consumed with a toast and not treated
				// as paging. For example, raw Y going from 300 to 450 is 150 px, which is over
				// 100.
				if (Math.abs(e1.getRawY() - e2.getRawY()) > 100) {
					Toast.makeText(getApplicationContext(), "you con't be fling it for this method!", Toast.LENGTH_SHORT).show();
					return true;
				}
				// A leftward drag of more than 200 px goes forward: a start X of 600 and an end X
				// of 350 give 250, so showNext runs.
				if (e1.getRawX() - e2.getRawX() > 200) {//向左
					showNext();
					overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);//添加动画
					return true;
				}
				// The mirror case: a rightward drag of more than 200 px goes back. Shorter drags
				// fall through to the default handling.
				if (e2.getRawX() - e1.getRawX() > 200) {//向右
					showPre();
					overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);//添加动画
					return true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}

		});
	}

	/**
	 * 使用手势识别器解析界面上的触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's return value is dropped, so the superclass still decides what this touch
		// returns.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}


	/**
	 * 点击按钮，下一个
	 */
	public void next(View view) {
		showNext();
		overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);//添加动画
	}

	/**
	 * 点击按钮，上一个
	 */
	public void pre(View view) {
		showPre();
		overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);//添加动画
	}

	/**
	 * finish() right after starting the next screen keeps this step off the back stack.
	 */
	public void openActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		finish();
	}

}
