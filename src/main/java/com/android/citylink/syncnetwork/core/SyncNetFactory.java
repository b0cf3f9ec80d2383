package com.android.citylink.syncnetwork.core;

import android.content.Context;

/**
 * Makes network sessions.
 */
public class SyncNetFactory {

	private SyncNetFactory() {
	}

	/** A new session whose results are delivered on the main thread of the context's process. */
	public static SyncNetSession create(Context context) {
		return new SyncNetSession(context.getMainLooper());
	}
}
