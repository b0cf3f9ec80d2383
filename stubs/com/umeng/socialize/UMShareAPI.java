// Stand-in for umeng share's UMShareAPI (umeng share SDK, not served; the sign-in service is not rebuilt):
// getPlatformInfo answers through the listener the app passes, on the main thread: onStart, then onError
// "not installed" when the platform's app is missing, else onCancel (no sign-in service here).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UMShareAPI {
    /** The action code passed to UMAuthListener for getPlatformInfo. */
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMAuthListener pending;
    private SHARE_MEDIA pendingPlatform;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        pending = listener;
        pendingPlatform = platform;
        mainHandler.post(() -> {
            if (pending != listener) {
                return;
            }
            pending = null;
            listener.onStart(platform);
            if (!isInstalled(activity, platform)) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " app not installed"));
            } else {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            }
        });
    }

    /** A result coming back while a sign-in waits ends that sign-in: no sign-in data comes from here, so it is a cancel. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMAuthListener listener = pending;
        if (listener != null) {
            pending = null;
            listener.onCancel(pendingPlatform, ACTION_GET_PROFILE);
        }
    }

    /** Drops a sign-in still waiting for its answer. */
    public void release() {
        pending = null;
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
