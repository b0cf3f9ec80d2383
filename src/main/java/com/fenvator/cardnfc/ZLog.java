package com.fenvator.cardnfc;

import android.util.Log;

/**
 * Log output of the card library, under one tag.
 */
public class ZLog {
	private static final String TAG = "cardnfc";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
