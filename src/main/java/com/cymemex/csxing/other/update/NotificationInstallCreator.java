/*
 * Ties an install prompt shown as a notification to a broadcast receiver. The action in the
 * broadcast decides whether the creator starts or cancels the install, and the notification with
 * notificationId is then removed.
 */
package com.cymemex.csxing.other.update;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import update.plugin.library.core.base.BaseInstallCreator;

public class NotificationInstallCreator extends BaseInstallCreator {
    NotificationManager notificationManager;
    int notificationId;

    private RequestInstallReceiver installReceiver;

    private void unregisterInstallReceiver(Context context) {
        context.unregisterReceiver(installReceiver);
    }

    public class RequestInstallReceiver extends BroadcastReceiver {
        NotificationInstallCreator creator;

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println(intent);
            creator.unregisterInstallReceiver(context);

            if ("action.complete.install".equals(intent.getAction())) {
                creator.startInstall();
            } else {
                creator.cancelInstall();
            }
            creator.notificationManager.cancel(creator.notificationId);

        }
    }
}
