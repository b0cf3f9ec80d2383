/*
 * Runs the settings screen. initViews shows either a new-version badge or the current version
 * name, depending on an ISUPDATE flag in preferences, and then totals the app's cache size. That
 * size comes from walking three directories recursively and formatting the sum in binary units,
 * and the same refresh runs again after a successful cache clear. onViewClicked handles the rows:
 * update check, cache clear, logout, password reset, account deletion and the log page. Logout
 * clears login-related preferences, opens the main route, closes this screen and sends a
 * refreshReceiver broadcast.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import update.plugin.library.core.UpdateManager;

import com.blankj.utilcode.util.CleanUtils;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.other.update.UpdateToastCallback;
import com.cymemex.csxing.util.AppUtils;

import java.io.File;
import java.text.DecimalFormat;
import router.lib.page.nav.PageRouter;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView mTversion;
    @BindView(R.id.tv_cache)
    TextView mTvCache;
    @BindView(R.id.iv_new)
    ImageView mIvNew;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * After the base creation, ButterKnife.bind(this) runs SettingActivity_ViewBinding, which
     * fills mTversion, mTvCache and mIvNew and attaches the six row listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 绑定当前activity
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        // Only the value 1 counts as a pending update: it shows the badge and leaves the version
        // text as laid out. Any other value writes "v" plus the installed version name.
        int isNew = preferences.getInt("ISUPDATE");
        if (isNew == 1) {

            mIvNew.setVisibility(View.VISIBLE);

        } else {
            mTversion.setText("v" + AppUtils.getVersionName(context));
        }
        updateCacheSize();
    }

    /**
     * Adds the length of every regular file below directory, recursing into subdirectories and
     * also adding each subdirectory entry's own reported length. A null path, a path that is not a
     * directory, or a listing that returns null all count as 0. Example: a folder with a 100-byte
     * file and a subfolder holding a 50-byte file gives 100 + 50 + the subfolder's own length.
     */
    private static long getDirectorySize(File directory) {
        if (directory == null) {
            return 0;
        }
        if (!directory.isDirectory()) {
            return 0;
        }

        long dirSize = 0;
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize += file.length();
                dirSize += getDirectorySize(file); // 迭代下去
            }
        }
        return dirSize;
    }

    /**
     * Picks the unit by thresholds of 1024, 1024² and 1024³ bytes and always prints two decimals
     * from the "#.00" pattern. Example: 1536 is below 1048576, so 1536 / 1024 = 1.5 prints as
     * "1.50KB", and 3221225472 prints as "3.00G".
     */
    private static String formatSize(long size) {

        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Sums the files directory, the internal cache and AppConfig.cacheDir, the same three places
     * the clear action empties. A total of 0 keeps the "0KB" default instead of going through
     * formatSize.
     */
    private void updateCacheSize() {
        String cacheSizeStr = "0KB";
        long cacheSize = 0;

        // 数据缓存
        File fileData = getFilesDir();
        cacheSize += getDirectorySize(fileData);
        printLog(cacheSize);

        // 内部缓存
        File innerCache = getCacheDir();
        cacheSize += getDirectorySize(innerCache);
        printLog(cacheSize);

        // 外部缓存
        File outerCache = new File(AppConfig.cacheDir);
        cacheSize += getDirectorySize(outerCache);
        printLog(cacheSize);

        if (cacheSize > 0) {
            cacheSizeStr = formatSize(cacheSize);
        }

        mTvCache.setText(cacheSizeStr);
    }

    private void checkUpdate() {

        // One UpdateToastCallback receives both the check result and the download events, and both
        // are registered before check() starts.
        UpdateToastCallback callback = new UpdateToastCallback(context);
        UpdateManager updateManager = UpdateManager.create();
        updateManager.setCheckCallback(callback);
        updateManager.setDownloadCallback(callback);
        updateManager.check();
    }

    @Override
    public Activity getActivity() {
        return SettingActivity.this;
    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View view) {
    }

    @OnClick({R.id.tv_update, R.id.tv_clear, R.id.tv_logout, R.id.tv_resetpwd, R.id.tv_deluser, R.id.tv_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_update:

                checkUpdate();
                break;
            case R.id.tv_clear:

                // The && chain stops at the first clean that returns false, so the directories
                // after it are left alone and neither the size refresh nor the toast happens; the
                // size is recounted only when all three cleans succeed.
                if (CleanUtils.cleanInternalCache()
                        && CleanUtils.cleanInternalFiles()
                        && CleanUtils.cleanCustomDir(AppConfig.cacheDir)) {
                    updateCacheSize();
                    showToast("缓存清除成功");
                }
                break;
            case R.id.tv_resetpwd: {
                PageRouter router = PageRouter.create("cymemex://page/pwdreset");
                router.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                router.open(context);
                break;
            }
            case R.id.tv_logout:
                logout();
                // Login state is wiped before navigating away. The user-id key is built from the
                // stored USERACCOUNT value plus "USERID" at this moment, so USERACCOUNT must still
                // be set when this line runs.
                preferences.saveBooleanSync("ISLOGIN", false);
                preferences.saveStringSync("SMCCURL", "");
                preferences.saveString("USERNAME", "");
                preferences.saveString("CREATETIME", "");
                preferences.saveStringSync(preferences.getString("USERACCOUNT") + "USERID", "");

                // 回到主页面
                PageRouter.create("cymemex://page/main").open(this);
                // The screen closes after the main route is opened; the broadcast then tells
                // receivers registered for the "refreshReceiver" action to reload.
                closeActivity();

                // 发送刷新广播
                sendBroadcast(new Intent("refreshReceiver"));
                break;
            case R.id.tv_deluser: {
                PageRouter router = PageRouter.create("cymemex://page/userdelete");
                router.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                router.open(context);
                break;
            }
            case R.id.tv_log:
                openPage(AppConfig.pagesUrl + "log/logapp.html");
                break;
        }
    }
}
