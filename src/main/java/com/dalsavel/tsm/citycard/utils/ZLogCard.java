package com.dalsavel.tsm.citycard.utils;

import android.util.Log;

/**
 * Log output of the city readers, under one tag.
 */
public class ZLogCard {
	private static final String TAG = "citycard";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
