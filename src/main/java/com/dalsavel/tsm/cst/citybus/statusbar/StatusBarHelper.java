/*
 * Sets the status bar colour and switches its icons between dark and light for the Activity given
 * to the constructor. Each call does nothing below the API level it needs.
 */
package com.dalsavel.tsm.cst.citybus.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色与图标深浅。
 */
public class StatusBarHelper {

    private final Activity mActivity;

    public StatusBarHelper(Activity activity) {
        mActivity = activity;
    }

    /** true：深色图标与文字（浅色状态栏用），Android 6.0 起有效。 */
    public void setStatusBarDark(boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = mActivity.getWindow().getDecorView();
        // Reads the current flags and flips only the light-status-bar bit, so any other system UI
        // flags already set on the decor view are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** @param colorRes 颜色资源 id，Android 5.0 起有效 */
    public void setStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        // Without this window flag the window does not draw the system bar background, so the
        // colour set next would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mActivity.getResources().getColor(colorRes));
    }
}
