package com.android.citylink.syncnetwork.request;

import com.android.citylink.syncnetwork.core.SyncNetListener;

import java.net.HttpURLConnection;

/**
 * A request that a SyncNetSession sends: where to, with which id, and who hears about it.
 */
public abstract class SyncNetTask {
	public static final int PROTOCOL_HTTP = 1;
	public static final int PROTOCOL_HTTPS = 3;

	private final String mUrl;
	private final SyncNetListener mListener;
	private final String mRequestId;
	private final int mWhat;
	private int mProtocol = PROTOCOL_HTTP;

	protected SyncNetTask(String url, SyncNetListener listener, String requestId, int what) {
		mUrl = url;
		mListener = listener;
		mRequestId = requestId;
		mWhat = what;
	}

	/** 1 = HTTP, 3 = HTTPS: the scheme used when the URL names none. */
	public void setProtocol(int protocol) {
		mProtocol = protocol;
	}

	public String getUrl() {
		if (mUrl.contains("://")) {
			return mUrl;
		}
		return (mProtocol == PROTOCOL_HTTPS ? "https://" : "http://") + mUrl;
	}

	public SyncNetListener getListener() {
		return mListener;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public int getWhat() {
		return mWhat;
	}

	/** Sets the request headers on the connection and returns the body; runs on the worker thread. */
	public abstract String open(HttpURLConnection conn);

	/** The part of the reply text that goes to the listener's unpack. */
	public String readReply(String reply) {
		return reply;
	}

	/** The body the listener builds for this request; "" without a listener or body. */
	protected String packBody() {
		Object body = mListener == null ? null : mListener.syncNetPerformPack(mRequestId, mWhat);
		return body == null ? "" : body.toString();
	}
}
