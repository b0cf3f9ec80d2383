/*
 * Maps EditFunctionActivity's @Arg fields mSelData and mAllData to bundle keys of the same names.
 * Method a first passes target and bundle to a on the object that Parceler.c returns for the
 * class, then passes each key and the field's current value to factory.d. Method b does the same
 * delegation through b. Then, for each key, it takes a Type from CacheManager.a and obtains a
 * value through factory.a, assigning the field only when that value is non-null.
 */
package com.cymemex.csxing.function;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

public class EditFunctionActivityBundleInjector implements ParcelInjector<EditFunctionActivity> {

    @Override
    public void a(EditFunctionActivity target, Bundle bundle) {
        Parceler.c(EditFunctionActivity.class).a(target, bundle);
        BundleFactory factory = Parceler.a(bundle);
        factory.c(true);
        String key;
        key = null;
        factory.f(key);
        key = "mSelData";
        factory.d(key, target.mSelData);
        key = null;
        factory.f(key);
        key = "mAllData";
        factory.d(key, target.mAllData);
    }

    @Override
    public void b(EditFunctionActivity target, Bundle bundle) {
        Parceler.c(EditFunctionActivity.class).b(target, bundle);
        BundleFactory factory = Parceler.a(bundle);
        factory.c(true);
        String key;
        java.lang.reflect.Type type;
        Object value;
        key = "mSelData";
        type = CacheManager.a(key, EditFunctionActivity.class);
        key = null;
        factory.f(key);
        key = "mSelData";
        value = (java.util.ArrayList<com.cymemex.csxing.entity.FunctionItem>) factory.a(key,type);
        // A null value skips the assignment, so the field keeps what it had; for example, mSelData
        // stays null on a fresh activity when the key is absent.
        if (value != null) {
            Utils.b(value);
            target.mSelData = (java.util.ArrayList<com.cymemex.csxing.entity.FunctionItem>)value;
        }
        key = "mAllData";
        type = CacheManager.a(key, EditFunctionActivity.class);
        key = null;
        factory.f(key);
        key = "mAllData";
        value = (java.util.ArrayList<com.cymemex.csxing.entity.FunctionItem>) factory.a(key,type);
        if (value != null) {
            Utils.b(value);
            target.mAllData = (java.util.ArrayList<com.cymemex.csxing.entity.FunctionItem>)value;
        }
    }
}
