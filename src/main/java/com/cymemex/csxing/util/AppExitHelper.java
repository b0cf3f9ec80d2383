/*
 * Implements press-back-twice-to-exit. The first press sets isExit and shows a toast, and a timer
 * clears the flag after 2000 ms. A second press inside that window calls exitApp, which stops
 * WsService and location updates, finishes all activities, kills background processes and ends the
 * VM.
 */
package com.cymemex.csxing.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cymemex.csxing.service.WsService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 说明:退出应用相关
 **/

public class AppExitHelper {
    private static Boolean isExit = false;

    public static void exitApp(Context context) {
        context.stopService(new Intent(context, WsService.class));
        LocationHelper.stopLocation();
        ActivityStack.getInstance().finishActivity(ActivityStack.getInstance().getTopActivity());
        ActivityStack.getInstance().finishAll();
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityMgr.killBackgroundProcesses(context.getPackageName());
        System.exit(0);
    }

    public static void handleBackPress(final Context context) {
        if (!isExit) {
            isExit = true;
            Toast.makeText(context, "再按一次返回键,可直接退出程序", Toast.LENGTH_SHORT).show();
            // Each first press creates its own Timer; cancelling it inside run ends that timer's
            // thread once the flag is reset.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            exitApp(context);
        }
    }

}
