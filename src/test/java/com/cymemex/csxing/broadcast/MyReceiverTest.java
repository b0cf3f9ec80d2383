package com.cymemex.csxing.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.function.MsgActivity;
import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;
import com.cymemex.csxing.function.WebViewActivity;
import com.cymemex.csxing.service.WsService;
import com.cymemex.csxing.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.api.ApiServer;
import testing.Screen;

/** Tapping a push notification (MyReceiver): a message opens the message list, an appointment opens its page; the tray clears. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class MyReceiverTest {
    private final ApiServer server = StandInServerApp.server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system notification manager; its size is the number of notifications showing.
     */
    private final ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void tappingAPushOpensItsPage() throws Exception {
        String userId = SignedIn.logIn(app);
        String device = UserUtils.getInstance(app).getMacAddress().toString();
        Robolectric.buildService(WsService.class, new Intent(app, WsService.class).putExtra("MACADDRESS", device)).create().startCommand(0, 1);
        // Waits until the server lists the device as connected before any message is added.
        SignedIn.await(() -> server.connectedDevices().contains(device));

        server.addMessage(userId, "系统通知", "您的账号已完成实名认证");
        // Waiting for each count before the next push keeps the two notifications distinct and in
        // order.
        SignedIn.await(() -> tray.size() == 1);
        server.store().addMessage(userId, "旅行班车预约", "您的预约已受理", "a42");
        SignedIn.await(() -> tray.size() == 2);
        Notification older = shown("系统通知"), newer = shown("旅行班车预约");

        Intent opened = tap(older); // the newer push leaves the older one's page as it was
        assertEquals(MsgActivity.class.getName(), opened.getComponent().getClassName());
        // One tap empties the whole tray, yet the newer Notification object kept above can still
        // be tapped.
        assertEquals(0, tray.size());

        opened = tap(newer);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("INTENT_DATA");
        // The trailing & means more query parameters follow userId.
        assertTrue(url, url.startsWith(AppConfig.h5Host + "/pages/news/newsdetail.html?newsId=a42&origin=0&userId=" + userId + "&"));
    }

    private Notification shown(String title) {
        for (Notification n : tray.getAllNotifications()) if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        throw new AssertionError(title + " is not shown");
    }

    private Intent tap(Notification notification) throws Exception {
        // Sending the content intent and idling lets the app handle it; getNextStartedActivity is
        // null if nothing started, and the test then fails at getComponent.
        notification.contentIntent.send();
        Screen.idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
