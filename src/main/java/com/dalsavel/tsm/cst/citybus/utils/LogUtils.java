/*
 * Writes messages to the Android log under the one tag "citybus" at verbose, debug or info level;
 * log and debug both write at debug level.
 */
package com.dalsavel.tsm.cst.citybus.utils;

import android.util.Log;

/**
 * 日志工具：city-bus 应用的日志都用同一个 tag。
 */
public class LogUtils {

    public static final String TAG = "citybus";

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
