// Stand-in for EasyAndroid's EasyToast (JitPack, not served), with the member names the app's code uses:
// e() = DEFAULT, f(resId) / g(text) = show. Shows one Toast at a time on the main thread, with the context
// EasyAndroid was initialised with (b.b.a.a_2.b).
package com.haoge.easyandroid.easy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class EasyToast {
    private static final EasyToast DEFAULT = new EasyToast();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    private EasyToast() {
    }

    /** getDEFAULT. */
    public static EasyToast e() {
        return DEFAULT;
    }

    /** show(resId). */
    public void f(int resId) {
        g(b.b.a.a_2.getApplicationContext().getString(resId));
    }

    /** show(text); empty text shows nothing. */
    public void g(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            mainHandler.post(() -> show(text));
        }
    }

    private void show(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(b.b.a.a_2.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
