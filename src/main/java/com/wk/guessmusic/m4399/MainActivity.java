package com.wk.guessmusic.m4399;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: asks the server for the switch state and opens the big-level grid.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new NetTools().initState(this);
	}

	public void onClickStart(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SelectGreadActivity.class);
		startActivity(intent);
	}
}
