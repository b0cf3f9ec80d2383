package com.cymemex.csxing.util;

import android.content.Intent;

import com.cymemex.csxing.base.BaseActivity;

/**
 * Logs the user out from any screen: tells the server and clears the session (BaseActivity.logout),
 * marks the user logged out and lets the home screen refresh.
 */
public class LogoutHelper {
    private final BaseActivity activity;

    public LogoutHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void logout() {
        activity.logout();
        activity.preferences.saveBooleanSync("ISLOGIN", false);
        activity.sendBroadcast(new Intent("refreshReceiver"));
    }
}
