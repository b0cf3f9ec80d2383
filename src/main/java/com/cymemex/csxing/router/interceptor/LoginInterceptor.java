package com.cymemex.csxing.router.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.util.AppPreferences;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.lzh.nonview.router.interceptors.RouteInterceptor;

/**
 * Login gate of the routes that need a user: while not logged in the route is stopped and the
 * login screen opens with the route ("uri", "extras"), which LoginActivity resumes after login.
 */
public class LoginInterceptor implements RouteInterceptor {

    @Override
    public boolean intercept(Uri uri, RouteBundleExtras extras, Context context) {
        return !AppPreferences.getInstance(context).getBoolean("ISLOGIN");
    }

    @Override
    public void onIntercepted(Uri uri, RouteBundleExtras extras, Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("extras", extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
