/*
 * Handles a passed level. onCreate reads the big level and level indices from the intent, shows
 * the answer and the coin count, and saves progress right away. The Next button then opens the
 * following level or returns to the start screen. saveProgress and onClickNext branch on the same
 * three cases, so the saved record always matches the level that gets launched.
 */
package com.wk.guessmusic.m4399;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Level passed: shows the title and the coins, saves the progress and opens the next level.
 */
public class GuoGuanActivity extends Activity {

	private int currentGread = 0;
	private int currentGuan = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoguan);
		Intent intent = getIntent();
		currentGread = intent.getIntExtra("currentGread", 0);
		currentGuan = intent.getIntExtra("currentGuan", 0);
		((TextView) findViewById(R.id.guoguan_tv_answer)).setText(intent.getStringExtra("currentAnswer"));
		((TextView) findViewById(R.id.guoguan_tv_coin)).setText("" + intent.getIntExtra("currentCoin", 0));
		// Progress is saved here, so it counts even if Next is never pressed.
		saveProgress();
	}

	// Level 19 opens the next big level; passing the last level of the last big level is one more full clear.
	private void saveProgress() {
		// Records only go up. For example, with a stored record of 10, passing level index 4 of
		// the same big level leaves it at 10.
		if (currentGuan < 19) {
			if (DataTools.loadHighGuanData(this, currentGread) < currentGuan + 1) {
				DataTools.saveHighGuanData(this, currentGread, currentGuan + 1);
			}
		} else if (currentGread < 28) {
			if (DataTools.loadHighGreadData(this) < currentGread + 1) {
				DataTools.saveHighGreadData(this, currentGread + 1);
			}
		} else {
			// The static field is updated together with the stored count.
			DataTools.g_TongGuanTime = DataTools.loadTongGuanTime(this) + 1;
			DataTools.saveTongGuanTime(this, DataTools.g_TongGuanTime);
		}
	}

	public void onClickNext(View v) {
		Intent intent = new Intent();
		// For example, big level 5 at level 19 continues at big level 6, level 0.
		if (currentGuan < 19) {
			intent.putExtra("currentGread", currentGread);
			intent.putExtra("currentGuan", currentGuan + 1);
			intent.setClass(this, GameActivity.class);
		} else if (currentGread < 28) {
			intent.putExtra("currentGread", currentGread + 1);
			intent.putExtra("currentGuan", 0);
			intent.setClass(this, GameActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		// Finishing this screen keeps Back from returning to it.
		finish();
	}
}
