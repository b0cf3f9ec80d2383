package com.android.citylink.syncnetwork.ui;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.citybus.CityBusServer;
import testing.App;
import testing.MultiAppTestRunner;
import testing.Screen;

@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class TestNetActivityTest {
	private CityBusServer server;

	@Before
	public void setUp() throws Exception {
		server = CityBusServer.start();
		server.pointApps();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The screen sends FindUserNew on create; the service's reply is unpacked and handled (logged). */
	@Test
	public void findUserNewReplyIsUnpackedAndHandled() throws Exception {
		Robolectric.buildActivity(TestNetActivity.class).setup();

		String handled = null;
		// Runs up to 500 rounds of 10 ms; each round rescans the tag's logs and keeps the last
		// INFO message.
		for (int i = 0; i < 500 && handled == null; i++) {
			Thread.sleep(10);
			Screen.idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SyncNet")) {
				if (item.type == Log.INFO) {
					handled = item.msg;
				}
			}
		}
		// The message doubles as the failure text, so a timeout reports null and a wrong reply
		// shows what was logged.
		assertTrue(handled, handled != null && handled.startsWith("FindUserNew (200) {"));
		assertTrue(handled, handled.contains("\"Result\":\"1\"") && handled.contains("\"UserName\":\"testuser\""));
	}
}
