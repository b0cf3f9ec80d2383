/*
 * Links UserDeleteActivity's uri and extras fields to the keys "uri" and "extras", matching their
 * @Arg names, through a BundleFactory obtained for the given Bundle. Method a calls Parceler.c for
 * the class and then passes each field value to the factory with its key; method b calls the same
 * first, then looks each key up with the type CacheManager.a gives for that field name.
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

public class UserDeleteActivityBundleInjector implements ParcelInjector<UserDeleteActivity>{

    @Override
    public void a(UserDeleteActivity obj, Bundle savedState) {
        Parceler.c(UserDeleteActivity.class).a(obj, savedState);
        BundleFactory factory = Parceler.a(savedState);
        factory.c(true);
        factory.f(null);
        factory.d("uri", obj.uri);
        factory.f(null);
        factory.d("extras", obj.extras);
    }

    @Override
    public void b(UserDeleteActivity obj, Bundle savedState) {
        Parceler.c(UserDeleteActivity.class).b(obj, savedState);

        BundleFactory factory = Parceler.a(savedState);
        factory.c(true);
        Type cls = CacheManager.a("uri", UserDeleteActivity.class);
        factory.f(null);
        Object uri = factory.a("uri", cls);
        // Null leaves the field's current value; a value of another type fails at the cast.
        if(uri != null){
            Utils.b(uri);
            obj.uri = (Uri)uri;
        }
        Type cls1 = CacheManager.a("extras", UserDeleteActivity.class);
        factory.f(null);
        Object extras = factory.a("extras", cls1);
        if(extras != null){
            Utils.b(extras);
            obj.extras = (RouteBundleExtras)extras;
        }
    }
}
