/*
 * Maps LoginActivity's @Arg fields uri, extras and isFromWeb to bundle keys equal to their @Arg
 * names. Method a first passes target and bundle to a on the object Parceler.c returns for the
 * class, then hands each key and the field's current value to factory.d. Method b repeats the
 * delegation through b. Then, per key, it takes a Type from CacheManager.a and obtains a value
 * with factory.a, assigning the field only when that value is non-null.
 */
package com.cymemex.csxing.function;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

public class LoginActivityBundleInjector implements ParcelInjector<LoginActivity> {

    @Override
    public void a(LoginActivity target, Bundle bundle) {
        Parceler.c(LoginActivity.class).a(target, bundle);
        BundleFactory factory = Parceler.a(bundle);
        factory.c(true);
        String key;
        key = null;
        factory.f(key);
        key = "uri";
        factory.d(key, target.uri);
        key = null;
        factory.f(key);
        key = "extras";
        factory.d(key, target.extras);
        key = null;
        factory.f(key);
        key = "isFromWeb";
        factory.d(key, target.isFromWeb);
    }

    @Override
    public void b(LoginActivity target, Bundle bundle) {
        Parceler.c(LoginActivity.class).b(target, bundle);
        BundleFactory factory = Parceler.a(bundle);
        factory.c(true);
        String key;
        java.lang.reflect.Type type;
        Object value;
        key = "uri";
        type = CacheManager.a(key, LoginActivity.class);
        key = null;
        factory.f(key);
        key = "uri";
        value = (android.net.Uri) factory.a(key,type);
        // A missing key leaves the field untouched; for example, uri stays null, so finishLogin
        // takes the setResult branch.
        if (value != null) {
            Utils.b(value);
            target.uri = (android.net.Uri)value;
        }
        key = "extras";
        type = CacheManager.a(key, LoginActivity.class);
        key = null;
        factory.f(key);
        key = "extras";
        value = (com.lzh.nonview.router.extras.RouteBundleExtras) factory.a(key,type);
        if (value != null) {
            Utils.b(value);
            target.extras = (com.lzh.nonview.router.extras.RouteBundleExtras)value;
        }
        key = "isFromWeb";
        type = CacheManager.a(key, LoginActivity.class);
        key = null;
        factory.f(key);
        key = "isFromWeb";
        value = (java.lang.String) factory.a(key,type);
        if (value != null) {
            Utils.b(value);
            target.isFromWeb = (java.lang.String)value;
        }
    }
}
