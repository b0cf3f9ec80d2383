/*
 * Stand-in for org.simalliance.openmobileapi.SEService (SIMalliance Open Mobile API, a device shared
 * library with no artifact): lists the device's secure-element readers (standin.card.Device) and,
 * like the real service, reports the connection to its callback later on the main thread.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;

import standin.card.Device;

public class SEService {

	public interface CallBack {
		void serviceConnected(SEService service);
	}

	private volatile boolean mConnected = false;
	private Reader[] mReaders;

	public SEService(Context context, final CallBack callBack) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] names = Device.seReaders();
				mReaders = new Reader[names.length];
				for (int i = 0; i < names.length; i++) {
					mReaders[i] = new Reader(SEService.this, names[i]);
				}
				mConnected = true;
				if (callBack != null) {
					callBack.serviceConnected(SEService.this);
				}
			}
		});
	}

	public boolean isConnected() {
		return mConnected;
	}

	public Reader[] getReaders() {
		if (!mConnected) {
			throw new IllegalStateException("service not connected");
		}
		return mReaders.clone();
	}

	public void shutdown() {
		if (mReaders != null) {
			for (Reader reader : mReaders) {
				reader.closeSessions();
			}
		}
		mConnected = false;
	}
}
