// Stand-in for the Router library's default launcher (JitPack, not served; the app installs it as b.c.a.a.d.a.a_2
// through RouterConfiguration.setActivityLauncher): starts the activity, for a result when asked, with the
// route's animation.
package com.lzh.nonview.router.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DefaultActivityLauncher implements ActivityLauncher {
    @Override
    public void open(Context context, Intent intent, int requestCode, int inAnimation, int outAnimation) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (inAnimation != 0 || outAnimation != 0) {
                activity.overridePendingTransition(inAnimation, outAnimation);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
