package com.dalsavel.tsm.blecitycard.utils;

import android.util.Log;

/**
 * Log output of the Bluetooth card library, under one tag.
 */
public class ZLogble {
	private static final String TAG = "blecitycard";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
