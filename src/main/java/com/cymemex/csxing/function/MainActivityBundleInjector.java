/*
 * Moves MainActivity's two list fields, mSelData and mAllData, between the activity and a Bundle,
 * using each field's own name as its key. Both methods begin with the same call on the object
 * obtained for MainActivity.class, then handle the two fields in the same order through a factory
 * built on the bundle.
 */
package com.cymemex.csxing.function;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivityBundleInjector implements ParcelInjector<MainActivity> {
    // Writes the activity's saved fields into the bundle.
    @Override public void a(MainActivity host, Bundle bundle) {
        Parceler.c(MainActivity.class).a(host, bundle);
        BundleFactory factory = Parceler.a(bundle);
        factory.c(true);

        factory.f(null);
        factory.d("mSelData", host.mSelData);

        factory.f(null);
        factory.d("mAllData", host.mAllData);
    }

    // Reads the activity's saved fields back from the bundle.
    @Override public void b(MainActivity host, Bundle bundle) {
        Parceler.c(MainActivity.class).b(host, bundle);
        BundleFactory factory = Parceler.a(bundle);
        factory.c(true);

        // The Type passed with the read comes from a lookup on the field name and host class, so
        // the value read back is described by that field's declared type rather than a bare list.
        Type mSelDataType = CacheManager.a("mSelData", MainActivity.class);
        Object mSelData = null;

        factory.f(null);
        mSelData = factory.a("mSelData", mSelDataType);
        // A null result leaves the host's current list untouched, so a bundle without this key
        // keeps whatever the activity already holds.
        if (mSelData != null) {
            Utils.b(mSelData);
            host.mSelData = (ArrayList) mSelData;
        }

        Type mAllDataType = CacheManager.a("mAllData", MainActivity.class);
        Object mAllData = null;

        factory.f(null);
        mAllData = factory.a("mAllData", mAllDataType);
        if (mAllData != null) {
            Utils.b(mAllData);
            host.mAllData = (ArrayList) mAllData;
        }
    }
}
