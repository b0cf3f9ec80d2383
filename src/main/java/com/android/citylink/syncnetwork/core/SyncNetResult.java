package com.android.citylink.syncnetwork.core;

import android.util.Log;

import com.android.citylink.syncnetwork.request.SyncNetTask;

/**
 * The outcome of one request: its id, the HTTP status, the error when it failed and the object
 * its listener unpacked from the reply. The session also keeps it as the request's entry in its
 * list until the request is cancelled or released.
 */
public class SyncNetResult {
	private final SyncNetSession mSession;
	final SyncNetTask mTask;
	/** Set once the reply (or the network failure) is in; a cancel then only drops the entry. */
	boolean mReplied = false;
	boolean mCancelled = false;
	private int mStatusCode = 0;
	private Exception mError = null;
	private Object mResult = null;

	SyncNetResult(SyncNetSession session, SyncNetTask task) {
		mSession = session;
		mTask = task;
	}

	/** Null when the request got a reply, else what went wrong (I/O failure or HTTP status). */
	public Exception getError() {
		return mError;
	}

	public String getRequestId() {
		return mTask.getRequestId();
	}

	/** The HTTP status of the reply; 0 when no reply came. */
	public int getStatusCode() {
		return mStatusCode;
	}

	/** What the listener's syncNetPerformUnpack returned. */
	public Object getResult() {
		return mResult;
	}

	void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	void setError(Exception error) {
		mError = error;
	}

	void setResult(Object result) {
		mResult = result;
	}

	/** Drops this request from its session's list (the reply has been taken). */
	public void release() {
		mSession.release(this);
	}

	/** Reports the outcome in the log: the unpacked reply, or the error. */
	public void handle() {
		String outcome;
		if (mError != null) {
			outcome = "failed (" + mStatusCode + "): " + mError.getMessage();
		} else if (mResult != null) {
			outcome = "(" + mStatusCode + ") " + mResult;
		} else {
			outcome = "(" + mStatusCode + ") nothing unpacked from: " + mSession.getResponse();
		}
		Log.i(SyncNetSession.TAG, getRequestId() + " " + outcome);
	}
}
