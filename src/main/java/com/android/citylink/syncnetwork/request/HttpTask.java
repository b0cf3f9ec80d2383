package com.android.citylink.syncnetwork.request;

import com.android.citylink.syncnetwork.core.SyncNetListener;

import java.net.HttpURLConnection;

/**
 * A POST of a text body: the one given with setBody, else the one the listener packs.
 */
public class HttpTask extends SyncNetTask {
	private String mBody = null;

	public HttpTask(String url, SyncNetListener listener, String requestId, int what) {
		super(url, listener, requestId, what);
	}

	public void setBody(String body) {
		mBody = body;
	}

	@Override
	public String open(HttpURLConnection conn) {
		String body = mBody != null ? mBody : packBody();
		String start = body.trim();
		String type;
		if (start.startsWith("{") || start.startsWith("[")) {
			type = "application/json";
		} else if (start.startsWith("<")) {
			type = "text/xml";
		} else {
			type = "text/plain";
		}
		conn.setRequestProperty("Content-Type", type + "; charset=utf-8");
		return body;
	}
}
