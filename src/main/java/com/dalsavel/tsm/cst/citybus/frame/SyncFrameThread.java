package com.dalsavel.tsm.cst.citybus.frame;

import android.os.HandlerThread;

/**
 * The one background thread all presenters share for their queued (sync) view messages.
 * BasePresenter starts it on first use.
 */
public class SyncFrameThread extends HandlerThread {
	private static SyncFrameThread mInstance = null;

	private SyncFrameThread() {
		super("SyncFrameThread");
	}

	public static synchronized SyncFrameThread getInstance() {
		if (mInstance == null) {
			mInstance = new SyncFrameThread();
		}
		return mInstance;
	}
}
