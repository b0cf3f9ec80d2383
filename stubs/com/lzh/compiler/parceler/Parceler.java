// Stand-in for Parceler (JitPack, not served), with the member names the app's code uses: d = setDefaultConverter,
// a = createFactory(Bundle), c = getParentInjectorByClass, e = toBundle, f = toEntity(target, Intent),
// g = toEntity(target, Bundle). Finds the checked-in <Class>BundleInjector of a class (or of its nearest
// superclass that has one) and runs it.
package com.lzh.compiler.parceler;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class Parceler {
    private static final String SUFFIX = "BundleInjector";
    private static final Map<Class<?>, ParcelInjector<Object>> INJECTORS = new HashMap<>();
    private static final ParcelInjector<Object> NONE = new ParcelInjector<Object>() {
        // a class with no injector up its chain has no @Arg fields: nothing to move
        @Override
        public void a(Object target, Bundle bundle) {
        }

        @Override
        public void b(Object target, Bundle bundle) {
        }
    };
    private static BundleConverter defaultConverter;

    private Parceler() {
    }

    /** setDefaultConverter. */
    public static synchronized void d(Class<? extends BundleConverter> converterClass) {
        try {
            defaultConverter = converterClass == null ? null : converterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("converter needs a public no-argument constructor: " + converterClass, e);
        }
    }

    static synchronized BundleConverter getDefaultConverter() {
        return defaultConverter;
    }

    /** createFactory. */
    public static BundleFactory a(Bundle bundle) {
        return new BundleFactory(bundle);
    }

    /** getParentInjectorByClass: the injector of the nearest superclass that has one. */
    public static ParcelInjector<Object> c(Class<?> clazz) {
        return injectorOf(clazz.getSuperclass());
    }

    /** toBundle: the target's @Arg fields into the bundle. */
    public static <T> T e(T target, Bundle bundle) {
        if (target != null && bundle != null) {
            injectorOf(target.getClass()).a(target, bundle);
        }
        return target;
    }

    /** toEntity from an Intent's extras. */
    public static <T> T f(T target, Intent intent) {
        return g(target, intent == null ? null : intent.getExtras());
    }

    /** toEntity: the bundle's values into the target's @Arg fields. */
    public static <T> T g(T target, Bundle bundle) {
        if (target != null && bundle != null) {
            injectorOf(target.getClass()).b(target, bundle);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private static synchronized ParcelInjector<Object> injectorOf(Class<?> clazz) {
        if (clazz == null || isFrameworkClass(clazz.getName())) {
            return NONE;
        }
        ParcelInjector<Object> injector = INJECTORS.get(clazz);
        if (injector == null) {
            try {
                Class<?> injectorClass = Class.forName(clazz.getName() + SUFFIX, true, clazz.getClassLoader());
                injector = (ParcelInjector<Object>) injectorClass.newInstance();
            } catch (ClassNotFoundException e) {
                injector = injectorOf(clazz.getSuperclass());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("can't create " + clazz.getName() + SUFFIX, e);
            }
            INJECTORS.put(clazz, injector);
        }
        return injector;
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("kotlin.") || name.startsWith("com.trello.");
    }
}
