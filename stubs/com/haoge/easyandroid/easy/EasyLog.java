// Stand-in for EasyAndroid's EasyLog (JitPack, not served), with the member names the app's code uses:
// k = the Companion, k.b() = DEFAULT, m(boolean) = setEnable, e(Object) = log the value (android.util.Log, level D).
package com.haoge.easyandroid.easy;

import android.util.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class EasyLog {
    public static final Companion k = new Companion();
    private static final EasyLog DEFAULT = new EasyLog("EasyLog");

    private final String tag;
    private boolean enable = true;

    private EasyLog(String tag) {
        this.tag = tag;
    }

    public static final class Companion {
        private Companion() {
        }

        /** getDEFAULT. */
        public EasyLog b() {
            return DEFAULT;
        }
    }

    /** setEnable. */
    public EasyLog m(boolean enable) {
        this.enable = enable;
        return this;
    }

    /** Logs any value: arrays, collections and maps element by element. */
    public void e(Object any) {
        if (!enable) {
            return;
        }
        String text;
        if (any instanceof Object[]) {
            text = Arrays.deepToString((Object[]) any);
        } else if (any instanceof Collection || any instanceof Map) {
            text = String.valueOf(any);
        } else if (any instanceof Throwable) {
            text = Log.getStackTraceString((Throwable) any);
        } else {
            text = String.valueOf(any);
        }
        Log.d(tag, text);
    }
}
