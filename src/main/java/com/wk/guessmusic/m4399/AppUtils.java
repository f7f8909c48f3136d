package com.wk.guessmusic.m4399;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	// The versionCode of the manifest, 0 when it cannot be read
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
