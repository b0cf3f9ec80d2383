/*
 * Handles a broadcast whose INTENT_DATA extra picks a screen. "msgs" opens MsgActivity, "remind"
 * opens nothing, and any other value is used as a news id for a news-detail page in
 * WebViewActivity. Afterwards every notification of the app is cancelled, even when the extra is
 * missing.
 */
package com.cymemex.csxing.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.function.MsgActivity;
import com.cymemex.csxing.function.WebViewActivity;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.StringUtils2;

public class MyReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager = null;
    private Context context;
    private String userAccount;

    /**
     * Reads the id stored under the current account plus "USERID", or returns an empty string when
     * ISLOGIN is false; it uses the context and userAccount that onReceive sets first.
     */
    public String getUserId() {
        if (AppPreferences.getInstance(context).getBoolean("ISLOGIN")) {
            return AppPreferences.getInstance(context).getString(userAccount + "USERID");
        } else {
            return "";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        userAccount = AppPreferences.getInstance(context).getString("USERACCOUNT");
        String intentData = intent.getStringExtra("INTENT_DATA");
        if (intentData != null) {
            if ("msgs".equals(intentData)) {
                Intent i = new Intent(context, MsgActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
                // brings forward an existing instance of the target by closing the activities
                // above it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if ("remind".equals(intentData)) {

            } else {
                Intent i = new Intent(context, WebViewActivity.class);
                // The URL carries the news id, the user id (empty when logged out), the stored
                // HTMLVERSION and the current time in milliseconds, so each open gets a distinct
                // URL.
                i.putExtra("INTENT_DATA", AppConfig.h5Host + "/pages/news/newsdetail.html?newsId=" + intentData + "&origin=0&userId=" + StringUtils2.nullToEmpty(getUserId()) + "&htmlVersion=" + AppPreferences.getInstance(MyReceiver.this.context).getString("HTMLVERSION") + "&timeStamp=" + System.currentTimeMillis());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
