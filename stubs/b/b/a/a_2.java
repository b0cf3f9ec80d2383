// Stand-in for EasyAndroid's entry point (com.haoge.easyandroid, JitPack, not served), under the name its caller
// (MyApplication) uses: b(context) = init, keeping the application context that EasyToast shows toasts with.
package b.b.a;

import android.content.Context;

public final class a_2 {
    private static Context applicationContext;

    private a_2() {
    }

    public static void b(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to b(); EasyToast needs it. */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("EasyAndroid is not initialised: call b.b.a.a_2.b(context) first");
        }
        return applicationContext;
    }
}
