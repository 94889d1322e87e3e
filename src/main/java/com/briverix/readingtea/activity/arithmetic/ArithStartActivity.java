package com.briverix.readingtea.activity.arithmetic;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.briverix.readingtea.R;

/**
 * Shows activity_arith_start with its options menu and nothing more.
 */
public class ArithStartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arith_start);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_arith_start, menu);
		// Returning true displays the inflated menu.
		return true;
	}

}
