/*
 * Starts WsService before each test, passing the device id from UserUtils as the MACADDRESS extra,
 * and waits until the server lists that device as connected. One test signs the user in, has the
 * server add a message for them, and checks that the notification's title and text match it. The
 * other signs the same account in again under a second device id and waits for this device's
 * ISLOGIN preference to become false.
 */
package com.cymemex.csxing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.api.ApiServer;

/** The push socket: WsService connects under its device id and turns the server's pushes into notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class WsServiceTest {
    private final ApiServer server = StandInServerApp.server;
    private Application app;
    private String device;

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device = UserUtils.getInstance(app).getMacAddress().toString();
        Intent intent = new Intent(app, WsService.class).putExtra("MACADDRESS", device);
        // create followed by startCommand runs WsService as a started service, with 1 as the id of
        // this first start.
        Robolectric.buildService(WsService.class, intent).create().startCommand(0, 1);
        // Waiting for the connection here means each test's server-side action happens while the
        // socket is open.
        SignedIn.await(() -> server.connectedDevices().contains(device));
    }

    @Test
    public void aMessageForTheUserBecomesANotification() throws Exception {
        String userId = SignedIn.logIn(app);
        server.addMessage(userId, "行程提醒", "您的班车将于10分钟后发车");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        SignedIn.await(() -> notifications.size() > 0);

        // Index 0 is present because the wait above saw at least one notification.
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("行程提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的班车将于10分钟后发车", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
        SignedIn.logIn(app);
        SignedIn.logIn(SignedIn.ACCOUNT, SignedIn.PASSWORD, "another-device");
        SignedIn.await(() -> !AppPreferences.getInstance(app).getBoolean("ISLOGIN"));

        assertFalse(AppPreferences.getInstance(app).getBoolean("ISLOGIN"));
    }
}
