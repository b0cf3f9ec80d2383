// Stand-in for the page router (Router library, JitPack, not served). One router for the five names the app's
// code used for it (nav.router.page.core, router.core.page.link, app.core.route.page, router.lib.page.nav
// PageRouter and b.c.a.a.a_2): looks the uri up in the route table (RouterConfiguration, filled from
// RouterRuleCreator), asks the rule's interceptors, turns the query parameters into String extras (Parceler turns
// them into the page's @Arg fields) and opens the page, for a result when a result callback is set.
package router.lib.page.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lzh.nonview.router.RouterConfiguration;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.lzh.nonview.router.interceptors.RouteInterceptor;
import com.lzh.nonview.router.module.d;

import router.lib.page.nav.callback.ActivityResultCallback;

public final class PageRouter {
    private static final String TAG = "PageRouter";
    /** Logs each route when true. */
    public static boolean DEBUG;

    private final Uri uri;
    private final RouteBundleExtras extras;

    private PageRouter(Uri uri, RouteBundleExtras extras) {
        this.uri = uri;
        this.extras = extras == null ? new RouteBundleExtras() : extras;
    }

    public static PageRouter create(Uri uri) {
        return new PageRouter(uri, null);
    }

    public static PageRouter create(String url) {
        return create(Uri.parse(url));
    }

    /** Takes up a route an interceptor stopped, with the extras it was given then. */
    public static PageRouter resume(Uri uri, RouteBundleExtras extras) {
        return new PageRouter(uri, extras);
    }

    public PageRouter setResultCallback(ActivityResultCallback callback) {
        extras.setCallback(callback);
        return this;
    }

    public PageRouter setAnim(int inAnimation, int outAnimation) {
        extras.setAnimation(inAnimation, outAnimation);
        return this;
    }

    /** @return false when no route matches or an interceptor stopped the route. */
    public boolean open(Context context) {
        RouterConfiguration config = RouterConfiguration.get();
        d rule = config.findRule(uri);
        if (rule == null) {
            Log.w(TAG, "no route for " + uri);
            return false;
        }
        for (Class<? extends RouteInterceptor> type : rule.getInterceptors()) {
            RouteInterceptor interceptor = config.getInterceptor(type);
            if (interceptor.intercept(uri, extras, context)) {
                if (DEBUG) {
                    Log.d(TAG, uri + " stopped by " + type.getName());
                }
                interceptor.onIntercepted(uri, extras, context);
                return false;
            }
        }
        Intent intent = new Intent(context, rule.getRouteClass());
        Bundle values = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            values.putString(name, uri.getQueryParameter(name));
        }
        values.putAll(extras.getExtras());
        intent.putExtras(values);
        int requestCode = -1;
        ActivityResultCallback callback = extras.getCallback();
        if (callback != null && context instanceof Activity) {
            requestCode = config.waitForResult((Activity) context, callback);
        }
        if (DEBUG) {
            Log.d(TAG, uri + " -> " + rule.getRouteClass().getName() + " (request " + requestCode + ")");
        }
        config.getLauncher().open(context, intent, requestCode, extras.getInAnimation(), extras.getOutAnimation());
        return true;
    }
}
