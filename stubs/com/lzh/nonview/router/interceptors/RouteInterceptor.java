// Stand-in for the Router library's route interceptor type (JitPack, not served). A route rule names interceptor
// classes (RouteRule d.e(...)); PageRouter creates each once and asks it before the page opens.
package com.lzh.nonview.router.interceptors;

import android.content.Context;
import android.net.Uri;

import com.lzh.nonview.router.extras.RouteBundleExtras;

public interface RouteInterceptor {
    /** @return true to stop the route; onIntercepted is then called instead of opening the page. */
    boolean intercept(Uri uri, RouteBundleExtras extras, Context context);

    void onIntercepted(Uri uri, RouteBundleExtras extras, Context context);
}
