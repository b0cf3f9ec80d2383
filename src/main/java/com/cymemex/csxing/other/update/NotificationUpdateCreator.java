/*
 * Handles the user's answer to an update prompt shown as a notification. A broadcast picks between
 * starting the download and cancelling the update, and the notification with notificationId is
 * then removed.
 */
package com.cymemex.csxing.other.update;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import update.plugin.library.core.base.BaseUpdateCreator;

public class NotificationUpdateCreator extends BaseUpdateCreator {
    NotificationManager notificationManager;
    int notificationId;

    private RequestUpdateReceiver updateReceiver;

    private void unregisterUpdateReceiver(Context context) {
        context.unregisterReceiver(updateReceiver);
    }

    public class RequestUpdateReceiver extends BroadcastReceiver {
        NotificationUpdateCreator creator;

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println(intent);
            creator.unregisterUpdateReceiver(context);

            if ("action.update.shot".equals(intent.getAction())) {
                creator.startDownload();
            } else {
                creator.cancelUpdate();
            }
            creator.notificationManager.cancel(creator.notificationId);
        }
    }
}
