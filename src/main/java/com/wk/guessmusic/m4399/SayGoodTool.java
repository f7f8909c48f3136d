package com.wk.guessmusic.m4399;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store page of this app, for rating it.
 */
public class SayGoodTool {

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	// True when no installed activity can open the intent
	public static boolean judge(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
