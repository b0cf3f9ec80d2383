package com.android.citylink.syncnetwork.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's default unpacker: a reply that holds JSON becomes a JSONObject or JSONArray, any
 * other text stays as it came; no reply gives null.
 */
public class SyncNetManager {
	private static SyncNetManager sInstance = null;

	private SyncNetManager() {
	}

	public static synchronized SyncNetManager getInstance() {
		if (sInstance == null) {
			sInstance = new SyncNetManager();
		}
		return sInstance;
	}

	public Object syncNetPerformUnpack(String method, String json, int param) {
		if (json == null) {
			return null;
		}
		String text = json.trim();
		try {
			if (text.startsWith("{")) {
				return new JSONObject(text);
			}
			if (text.startsWith("[")) {
				return new JSONArray(text);
			}
		} catch (JSONException e) {
			// not JSON after all: the text as it came
		}
		return json;
	}
}
