/*
 * Wraps one private SharedPreferences file behind a per-application singleton. Every getter reads
 * through getAll(), so a key can be read whatever type it was stored as. Every write ends with
 * apply(), which updates memory at once and saves to disk in the background.
 */
package com.dalsavel.tsm.cst.citybus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * app中的文件缓存类：登录信息、轮播图地址等键值，存于一个 SharedPreferences 文件。
 * put/get 与 putString/getString/putBoolean/getBoolean 读写同一份数据。
 */
public class CacheHelper {

    private static final String FILE = "citybus_cache";
    private static CacheHelper sInstance;
    private final Context mAppContext;
    private final SharedPreferences mPrefs;

    private CacheHelper(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** 同一个 Application 得到同一个 CacheHelper。 */
    public static synchronized CacheHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is built only when the application context differs from the cached one, so
        // calls from any Activity reuse the same instance.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new CacheHelper(appContext);
        }
        return sInstance;
    }

    /** 值为 null（从未存过）时返回 null。 */
    public String getString(String key) {
        Object value = mPrefs.getAll().get(key);
        // Any stored type is turned into text: an Integer 5 written through put() reads back as
        // "5".
        return value == null ? null : String.valueOf(value);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** 存为 boolean 或 "true"/"false" 文本时都能读出；未存过为 false。 */
    public boolean getBoolean(String key) {
        Object value = mPrefs.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is parsed ignoring case, so "TRUE" reads as true; anything else, such as an Integer
        // 1 read as "1", gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /** Boolean、Integer、Long 按原类型存，其他按文本存。 */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        // A null value deletes the key, so a later getString returns null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types lose their type: a Double 1.5 is stored as "1.5", and get() returns that
            // String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public Object get(String key) {
        return mPrefs.getAll().get(key);
    }
}
