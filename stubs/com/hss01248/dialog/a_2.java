// Stand-in for hss01248 DialogUtil's ActivityStackManager (JitPack, not served), under the name MyApplication uses:
// b() = getInstance, a(activity) = add, e(activity) = remove. The dialogs (d) are shown on the top activity.
package com.hss01248.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final List<Activity> activities = new ArrayList<>();

    private a_2() {
    }

    public static a_2 b() {
        return INSTANCE;
    }

    public synchronized void a(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void e(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently added activity still open, or null. */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
