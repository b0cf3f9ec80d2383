// Stand-in for Parceler's BundleFactory (JitPack, not served), with the member names the checked-in
// *BundleInjector classes use: c = ignoreException, f = setConverter (by class name; null = the default
// converter Parceler.d set), d = put, a = get. Values a Bundle holds as they are (strings, numbers, Parcelables)
// go in directly; others go in through the converter (GsonConverter: JSON). get turns the stored value back into
// the field's type, so a route's String query parameter fills e.g. an ArrayList<FunctionItem> field.
package com.lzh.compiler.parceler;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class BundleFactory {
    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

    static {
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(double.class, Double.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(char.class, Character.class);
    }

    private final Bundle bundle;
    private boolean ignoreException;
    private BundleConverter converter;

    BundleFactory(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.converter = Parceler.getDefaultConverter();
    }

    /** ignoreException: a value that can't be converted is skipped instead of thrown. */
    public BundleFactory c(boolean ignore) {
        this.ignoreException = ignore;
        return this;
    }

    /** setConverter for the next values, by converter class name; null: the default converter. */
    public BundleFactory f(String converterClassName) {
        if (converterClassName == null) {
            converter = Parceler.getDefaultConverter();
            return this;
        }
        try {
            converter = (BundleConverter) Class.forName(converterClassName).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("not a BundleConverter: " + converterClassName, e);
        }
        return this;
    }

    /** put: null values are skipped. */
    public BundleFactory d(String key, Object value) {
        if (value == null) {
            return this;
        }
        try {
            if (!putDirect(key, value)) {
                if (converter != null) {
                    putDirect(key, converter.convertToBundle(value));
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                } else {
                    throw new IllegalArgumentException("no converter for " + value.getClass().getName());
                }
            }
        } catch (RuntimeException e) {
            if (!ignoreException) {
                throw e;
            }
        }
        return this;
    }

    /** get: the value under key as the given type, or null when absent (or not convertible and ignored). */
    public Object a(String key, Type type) {
        Object raw = bundle.get(key);
        if (raw == null) {
            return null;
        }
        if (type instanceof Class) {
            Class<?> cls = (Class<?>) type;
            Class<?> boxed = BOXES.containsKey(cls) ? BOXES.get(cls) : cls;
            if (boxed.isInstance(raw)) {
                return raw;
            }
            if (cls == String.class && (raw instanceof CharSequence || raw instanceof Number || raw instanceof Boolean)) {
                return raw.toString();
            }
        }
        try {
            if (converter == null) {
                throw new IllegalStateException("no converter to read " + key + " as " + type);
            }
            return converter.convertToEntity(raw, type);
        } catch (RuntimeException e) {
            if (ignoreException) {
                return null;
            }
            throw e;
        }
    }

    private boolean putDirect(String key, Object value) {
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else {
            return false;
        }
        return true;
    }
}
