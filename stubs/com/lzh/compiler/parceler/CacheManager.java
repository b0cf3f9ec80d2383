// Stand-in for Parceler's CacheManager (JitPack, not served), with the member name the *BundleInjector classes use:
// a(key, class) = findType, the generic type of the field bound to a bundle key (by @Arg value, else field name).
package com.lzh.compiler.parceler;

import com.lzh.compiler.parceler.annotation.Arg;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class CacheManager {
    private static final Map<String, Type> TYPES = new HashMap<>();

    private CacheManager() {
    }

    public static synchronized Type a(String key, Class<?> clazz) {
        String cacheKey = clazz.getName() + "#" + key;
        Type type = TYPES.get(cacheKey);
        if (type == null) {
            type = findField(key, clazz);
            TYPES.put(cacheKey, type);
        }
        return type;
    }

    private static Type findField(String key, Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Arg arg = field.getAnnotation(Arg.class);
                String name = arg != null && !arg.value().isEmpty() ? arg.value() : field.getName();
                if (name.equals(key)) {
                    return field.getGenericType();
                }
            }
        }
        throw new IllegalArgumentException("no field for key " + key + " in " + clazz.getName());
    }
}
