// Stand-in for Parceler's Utils (JitPack, not served), with the member name the *BundleInjector classes use.
package com.lzh.compiler.parceler;

public final class Utils {
    private Utils() {
    }

    /** checkNotNull: a value read from the bundle before it is set on a field. */
    public static <T> T b(T value) {
        if (value == null) {
            throw new NullPointerException("Parceler: null value");
        }
        return value;
    }
}
