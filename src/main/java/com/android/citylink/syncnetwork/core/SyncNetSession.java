package com.android.citylink.syncnetwork.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.citylink.syncnetwork.e.SoapConfig;
import com.android.citylink.syncnetwork.request.SyncNetTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends tasks (HttpTask, SoapTask) as HTTP POSTs on worker threads. For each request the worker
 * gets the body (from the task or from its listener's syncNetPerformPack), sends it, hands the reply
 * text (null on a network failure) to syncNetPerformUnpack, then posts the result to
 * ResponseNetResultUI on the main thread. A task without a listener is sent and nobody is called.
 * Each request stays in the session's list until cancelRequest or SyncNetResult.release drops it.
 */
public class SyncNetSession {
	static final String TAG = "SyncNet";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final AtomicInteger sThreads = new AtomicInteger();
	private static final ExecutorService sWorkers = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SyncNet-" + sThreads.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mMainHandler;
	private final ArrayList<SyncNetResult> mRequests = new ArrayList<SyncNetResult>();
	/** The request whose reply this worker thread is unpacking. */
	private final ThreadLocal<SyncNetResult> mUnpacking = new ThreadLocal<SyncNetResult>();
	private volatile String mResponse = null;

	SyncNetSession(Looper mainLooper) {
		mMainHandler = new Handler(mainLooper);
	}

	public void sendRequest(final SyncNetTask task) {
		final SyncNetResult request = new SyncNetResult(this, task);
		synchronized (mRequests) {
			mRequests.add(request);
		}
		sWorkers.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
	}

	/**
	 * Drops the requests with this id from the list; one whose reply is not in yet is cancelled
	 * (its listener hears nothing). Called from inside syncNetPerformUnpack, it drops only the
	 * request being unpacked, whose result is still delivered.
	 */
	public void cancelRequest(String requestId) {
		SyncNetResult current = mUnpacking.get();
		synchronized (mRequests) {
			if (current != null && current.getRequestId().equals(requestId)) {
				mRequests.remove(current);
				return;
			}
			Iterator<SyncNetResult> it = mRequests.iterator();
			while (it.hasNext()) {
				SyncNetResult request = it.next();
				if (request.getRequestId().equals(requestId)) {
					it.remove();
					if (!request.mReplied) {
						request.mCancelled = true;
					}
				}
			}
		}
	}

	/** Keeps the raw text of the latest reply (shown by SyncNetResult.handle when nothing was unpacked). */
	public void setResponse(String response) {
		mResponse = response;
	}

	String getResponse() {
		return mResponse;
	}

	void release(SyncNetResult request) {
		synchronized (mRequests) {
			mRequests.remove(request);
		}
	}

	private void perform(final SyncNetResult request) {
		SyncNetTask task = request.mTask;
		final SyncNetListener listener = task.getListener();
		String reply = null;
		try {
			reply = post(task, request);
		} catch (IOException e) {
			request.setError(e);
			log(task.getRequestId() + " failed: " + e);
		}
		synchronized (mRequests) {
			if (request.mCancelled) {
				return;
			}
			request.mReplied = true;
			if (listener == null) {
				mRequests.remove(request);
				return;
			}
		}
		mUnpacking.set(request);
		try {
			request.setResult(listener.syncNetPerformUnpack(reply, task.getRequestId(), task.getWhat()));
		} finally {
			mUnpacking.remove();
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.ResponseNetResultUI(request);
			}
		});
	}

	/** Sends the task; the reply text, or null (with the error set) when the status is not 2xx. */
	private String post(SyncNetTask task, SyncNetResult request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			String body = task.open(conn);
			log(task.getRequestId() + " -> " + conn.getURL() + "\n" + body);
			byte[] bytes = body.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			request.setStatusCode(status);
			boolean ok = status >= 200 && status < 300;
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : read(in, charsetOf(conn.getContentType()));
			log(task.getRequestId() + " <- " + status + "\n" + text);
			if (!ok) {
				request.setError(new IOException("HTTP " + status));
				return null;
			}
			return task.readReply(text);
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in, Charset charset) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return new String(buffer.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	private static void log(String text) {
		if (SoapConfig.debugEnabled) {
			Log.d(TAG, text);
		}
	}
}
