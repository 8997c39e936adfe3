package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vendor's analytics SDK, which is not rebuilt here: it only logs the session
 * calls that BaseActivity makes.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
