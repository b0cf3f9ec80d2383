/*
 * Runs a SyncNetSession end to end over local sockets. One test runs a loopback HTTP server that
 * echoes the request body, so the listener's packed JSON comes straight back to its unpack
 * callback. The other test targets a port where nothing listens. Recorder captures what each
 * callback received and on which thread, and it calls cancelRequest from inside unpack, so the
 * tests also show that dropping the request there does not stop the result from being delivered.
 */
package com.android.citylink.syncnetwork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.android.citylink.syncnetwork.request.HttpTask;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.App;
import testing.MultiAppTestRunner;
import testing.Screen;

@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class SyncNetSessionTest {

	/** Records what a request's listener is told, and on which thread. */
	private static class Recorder implements SyncNetListener {
		final SyncNetSession session;
		/**
		 * These fields are volatile because the callbacks write them from the worker or main
		 * thread while the test thread polls; the sentinel text tells "never called" apart from a
		 * null reply.
		 */
		volatile String unpacked = "(not called)";
		volatile Thread unpackThread;
		volatile SyncNetResult result;
		volatile Thread resultThread;

		Recorder(SyncNetSession session) {
			this.session = session;
		}

		@Override
		public void ResponseNetResultUI(SyncNetResult r) {
			resultThread = Thread.currentThread();
			result = r;
		}

		@Override
		public Object syncNetPerformPack(String requestId, int what) {
			return "{\"id\":\"" + requestId + "\"}";
		}

		@Override
		public Object syncNetPerformUnpack(String data, String requestId, int what) {
			unpackThread = Thread.currentThread();
			unpacked = data;
			// as BasePresenter does: the request has returned, drop it from the session's list
			session.cancelRequest(requestId);
			return data == null ? null : "unpacked " + data;
		}

		/**
		 * Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each round so the
		 * main-thread result delivery can run; it returns null if nothing arrived.
		 */
		SyncNetResult await() throws InterruptedException {
			for (int i = 0; i < 500 && result == null; i++) {
				Thread.sleep(10);
				Screen.idle();
			}
			return result;
		}
	}

	private static SyncNetSession session() {
		return SyncNetFactory.create(RuntimeEnvironment.getApplication());
	}

	/** The packed body goes out; the reply is unpacked on the worker and the result reaches the main thread. */
	@Test
	public void replyIsUnpackedOnWorkerAndDeliveredOnMainThread() throws Exception {
		// Port 0 lets the system pick a free loopback port, and the handler writes back exactly
		// the bytes it read.
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", exchange -> {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				for (int b = in.read(); b != -1; b = in.read()) {
					buffer.write(b);
				}
			}
			byte[] body = buffer.toByteArray();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		echo.start();
		try {
			SyncNetSession session = session();
			Recorder listener = new Recorder(session);
			HttpTask task = new HttpTask("127.0.0.1:" + echo.getAddress().getPort() + "/echo", listener, "1003", 0);
			task.setProtocol(1);
			session.sendRequest(task);

			SyncNetResult result = listener.await();
			assertNotNull("no result delivered although cancelRequest ran in unpack", result);
			// The echoed body is the pack output for request id 1003, unchanged.
			assertEquals("{\"id\":\"1003\"}", listener.unpacked);
			assertNotSame(Looper.getMainLooper().getThread(), listener.unpackThread);
			assertSame(Looper.getMainLooper().getThread(), listener.resultThread);
			assertNull(result.getError());
			assertEquals(200, result.getStatusCode());
			assertEquals("1003", result.getRequestId());
			assertEquals("unpacked {\"id\":\"1003\"}", result.getResult());
		} finally {
			echo.stop(0);
		}
	}

	/** A request that gets no reply reaches the unpack callback as null, and the result carries the error. */
	@Test
	public void networkFailureReachesUnpackAsNull() throws Exception {
		int port;
		// The socket is opened only to reserve a free port and is closed at once, so the request
		// finds nothing listening there.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		SyncNetSession session = session();
		Recorder listener = new Recorder(session);
		HttpTask task = new HttpTask("http://127.0.0.1:" + port + "/app/1003", listener, "1003", 0);
		task.setBody("{}");
		session.sendRequest(task);

		SyncNetResult result = listener.await();
		assertNotNull(result);
		// Null here, rather than the sentinel, proves that unpack ran with null data.
		assertNull(listener.unpacked);
		assertNotNull(result.getError());
		assertNull(result.getResult());
	}
}
