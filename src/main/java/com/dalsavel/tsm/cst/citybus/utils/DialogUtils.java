/*
 * Keeps at most one waiting dialog in sWaiting. Every show variant goes through showWaiting and
 * every dismiss variant through dismissWaiting, and both do their work on the main thread through
 * runOnMain, so sWaiting is only read and written there. Message dialogs are built fresh each time
 * on the current Activity and are not tracked.
 */
package com.dalsavel.tsm.cst.citybus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.dalsavel.tsm.cst.citybus.CLCApp;

import java.lang.ref.Reference;

/**
 * 等待框与提示框。
 * 等待框（loading / dialog / progress 三组写法）同一时间只有一个：任一 show 替换当前的等待框，任一 dismiss 关闭它。
 * 不带 Context 的写法用当前界面（CLCApp.currentActivity）。非主线程调用时转到主线程执行。
 */
public class DialogUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Only touched inside runnables passed to runOnMain, which keeps all access on one thread.
     */
    private static ProgressDialog sWaiting;

    // ---- 等待框 ----
    public static void showLoading(String msg) {
        showWaiting(msg, currentActivity());
    }

    public static void showLoading(String msg, Context context) {
        showWaiting(msg, context);
    }

    public static void showLoadingDialog(String msg, Context context) {
        showWaiting(msg, context);
    }

    public static void dismissLoading() {
        dismissWaiting();
    }

    public static void showDialog(String msg) {
        showWaiting(msg, currentActivity());
    }

    public static void showDialog(String msg, Context context) {
        showWaiting(msg, context);
    }

    public static void dismissDialog() {
        dismissWaiting();
    }

    public static void showProgress(String msg) {
        showWaiting(msg, currentActivity());
    }

    public static void showProgressDialog(String msg, Context context) {
        showWaiting(msg, context);
    }

    public static void dismissProgress() {
        dismissWaiting();
    }

    public static void dismissProgressDialog() {
        dismissWaiting();
    }

    // ---- 提示框 ----
    public static void showMessageDialog(String title, String text) {
        showMessage(title, text);
    }

    public static void show(String title, String msg) {
        showMessage(title, msg);
    }

    private static void showMessage(final String title, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity();
                if (!usable(activity)) {
                    LogUtils.log("no screen for message: " + title);
                    return;
                }
                new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                        .setPositiveButton("确定", null).show();
            }
        });
    }

    private static void showWaiting(final String msg, final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The old dialog is closed first, so a show with an unusable context still removes
                // the previous waiting dialog and leaves none on screen.
                closeWaiting();
                if (!usable(context)) {
                    LogUtils.log("no screen for waiting dialog: " + msg);
                    return;
                }
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(msg);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Stored only after show returns, so a later dismiss closes exactly this dialog.
                sWaiting = dialog;
            }
        });
    }

    private static void dismissWaiting() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeWaiting();
            }
        });
    }

    private static void closeWaiting() {
        ProgressDialog dialog = sWaiting;
        // The field is cleared before dismissing, so it never keeps pointing at a closed dialog.
        sWaiting = null;
        if (dialog != null && dialog.isShowing()) {
            Context owner = dialog.getContext();
            // A dialog's context can be a wrapper around the Activity, so the chain of base
            // contexts is unwrapped until an Activity or a non-wrapper is reached.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            Activity activity = owner instanceof Activity ? (Activity) owner : null;
            // Dismissing on a destroyed Activity is skipped; a dialog whose owner is not an
            // Activity is always dismissed.
            if (activity == null || !activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    private static Activity currentActivity() {
        Reference<? extends Activity> ref = CLCApp.currentActivity;
        // The reference may have been cleared, in which case callers get null and usable() rejects
        // it.
        return ref == null ? null : ref.get();
    }

    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the work runs at once. From other threads it is posted, and posts run
        // in order, so a show followed by a dismiss from the same thread still ends with no
        // dialog.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
