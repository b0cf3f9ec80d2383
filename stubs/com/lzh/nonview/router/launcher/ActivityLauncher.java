// Stand-in for the Router library's activity launcher type (JitPack, not served): starts the Intent a route built.
package com.lzh.nonview.router.launcher;

import android.content.Context;
import android.content.Intent;

public interface ActivityLauncher {
    /** requestCode < 0: no result wanted. Animations of 0 are left to the system. */
    void open(Context context, Intent intent, int requestCode, int inAnimation, int outAnimation);
}
