// Stand-in for the Router library's RouterConfiguration (JitPack, not served; the app wrote it as b.c.a.a.b_2):
// holds the route table from the registered RouteCreators, the launcher, and the result callbacks waiting for
// the activity results that BaseActivity.onActivityResult dispatches here.
package com.lzh.nonview.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lzh.nonview.router.interceptors.RouteInterceptor;
import com.lzh.nonview.router.launcher.ActivityLauncher;
import com.lzh.nonview.router.launcher.DefaultActivityLauncher;
import com.lzh.nonview.router.module.b_2;
import com.lzh.nonview.router.module.c_2;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import router.lib.page.nav.callback.ActivityResultCallback;

public final class RouterConfiguration {
    private static final RouterConfiguration INSTANCE = new RouterConfiguration();
    /** Request codes the router picks for result routes (FragmentActivity allows 16 bits). */
    private static final int FIRST_REQUEST_CODE = 0x7000;

    private final Map<String, b_2> activityRules = new HashMap<>();
    private final Map<Class<? extends RouteInterceptor>, RouteInterceptor> interceptors = new HashMap<>();
    private final Map<Activity, Map<Integer, ActivityResultCallback>> pending = new WeakHashMap<>();
    private ActivityLauncher launcher = new DefaultActivityLauncher();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    private RouterConfiguration() {
    }

    public static RouterConfiguration get() {
        return INSTANCE;
    }

    public synchronized RouterConfiguration addRouteCreator(c_2 creator) {
        Map<String, b_2> rules = creator.b();
        if (rules != null) {
            for (Map.Entry<String, b_2> rule : rules.entrySet()) {
                activityRules.put(routeKey(Uri.parse(rule.getKey())), rule.getValue());
            }
        }
        return this;
    }

    public RouterConfiguration setActivityLauncher(ActivityLauncher launcher) {
        this.launcher = launcher;
        return this;
    }

    /** Hands an activity result to the callback of the route that asked for it; false when none waits for it. */
    public boolean dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback;
        synchronized (this) {
            Map<Integer, ActivityResultCallback> callbacks = pending.get(activity);
            callback = callbacks == null ? null : callbacks.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        callback.onResult(resultCode, data);
        return true;
    }

    public synchronized b_2 findRule(Uri uri) {
        return activityRules.get(routeKey(uri));
    }

    public ActivityLauncher getLauncher() {
        return launcher;
    }

    public synchronized RouteInterceptor getInterceptor(Class<? extends RouteInterceptor> type) {
        RouteInterceptor interceptor = interceptors.get(type);
        if (interceptor == null) {
            try {
                interceptor = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("interceptor " + type.getName() + " needs a public no-argument constructor", e);
            }
            interceptors.put(type, interceptor);
        }
        return interceptor;
    }

    /** Picks a free request code and keeps the callback until the result for (activity, request code) comes back. */
    public synchronized int waitForResult(Activity activity, ActivityResultCallback callback) {
        Map<Integer, ActivityResultCallback> callbacks = pending.get(activity);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            pending.put(activity, callbacks);
        }
        int requestCode;
        do {
            requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode >= 0xFFFF ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        } while (callbacks.containsKey(requestCode));
        callbacks.put(requestCode, callback);
        return requestCode;
    }

    /** scheme://host/path, without query or trailing slash: the form the route table is written in. */
    static String routeKey(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return uri.getScheme() + "://" + uri.getHost() + path;
    }
}
