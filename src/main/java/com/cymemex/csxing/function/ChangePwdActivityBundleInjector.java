/*
 * Pairs ChangePwdActivity's routed fields uri and extras with the Bundle keys "uri" and "extras".
 * Both methods first call the same-named method on what Parceler.c returns for
 * ChangePwdActivity.class, then work on a BundleFactory over the same Bundle. Method a hands each
 * field's value in under its key, and b obtains an object per key and stores it back.
 */
package com.cymemex.csxing.function;

import android.net.Uri;
import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;
import com.lzh.nonview.router.extras.RouteBundleExtras;

import java.lang.reflect.Type;

public class ChangePwdActivityBundleInjector implements ParcelInjector<ChangePwdActivity> {
    @Override
    public void a(ChangePwdActivity t, Bundle b) {
        Parceler.c(ChangePwdActivity.class).a(t, b);
        BundleFactory bf = Parceler.a(b);
        bf.c(true);
        bf.f(null);
        bf.d("uri",t.uri);
        bf.f(null);
        bf.d("extras",t.extras);
    }

    @Override
    public void b(ChangePwdActivity t, Bundle b) {
        Parceler.c(ChangePwdActivity.class).b(t, b);
        BundleFactory bf = Parceler.a(b);
        bf.c(true);
        Type type;
        Object obj;

        type = CacheManager.a("uri", ChangePwdActivity.class);
        bf.f(null);
        obj = bf.a("uri", type);
        // Only a non-null result replaces the field, so a bundle without "uri" leaves the current
        // value in place.
        if(obj!=null){
            Utils.b(obj);
            t.uri=(Uri)obj;
        }

        type = CacheManager.a("extras", ChangePwdActivity.class);
        bf.f(null);
        obj = bf.a("extras", type);
        if(obj!=null){
            Utils.b(obj);
            t.extras=(RouteBundleExtras)obj;
        }

    }
}
