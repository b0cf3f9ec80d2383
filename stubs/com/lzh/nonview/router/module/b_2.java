// Stand-in for the Router library's ActivityRouteRule (JitPack, not served), under the name RouterRuleCreator uses:
// a route that opens an activity.
package com.lzh.nonview.router.module;

import android.app.Activity;

public class b_2 extends d {
    public b_2(Class<? extends Activity> activityClass) {
        super(activityClass);
    }
}
