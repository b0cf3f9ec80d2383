/*
 * Sets up the app each time a process starts, but returns early in a process whose name ends with
 * "webview". It first records whether this is the first launch of the current version name, then
 * configures the WebSocket client, logging, location, screen sizing, routing and parsing
 * libraries. It registers lifecycle callbacks that keep ActivityStack in step with created and
 * destroyed activities and that count started activities. Last, it sets up the update checker. The
 * check URL carries the current version name, a parser turns the server reply into an UpdateInfo,
 * and a file checker rejects a downloaded APK whose version name differs from the update.
 */
package com.cymemex.csxing.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.lzh.nonview.router.RouterConfiguration;
import com.lzh.nonview.router.launcher.DefaultActivityLauncher;

import update.plugin.library.core.UpdateConfig;
import update.plugin.library.core.base.FileChecker;
import update.plugin.library.core.base.UpdateParser;
import update.plugin.library.core.model.UpdateInfo;

import com.blankj.utilcode.util.Utils;
import com.dhh.websocket.Config;
import com.dhh.websocket.RxWebSocket;
import com.google.gson.Gson;
import com.haoge.easyandroid.easy.EasyLog;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.annotation.GsonConverter;
import com.umeng.commonsdk.UMConfigure;
import com.cymemex.csxing.entity.response.SysConfirmResponse;
import com.cymemex.csxing.other.update.AppUpdateHandler;
import com.cymemex.csxing.util.ActivityStack;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.AppUtils;
import com.cymemex.csxing.util.LocationHelper;
import com.cymemex.studio.RouterRuleCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import okhttp3.OkHttpClient;
import update.plugin.library.core.util.ActivityManager;

public class MyApplication extends MultiDexApplication {
    public static boolean debugMode;
    /**
     * Assigned in onCreate after the first-launch check; the update parser reads preferences
     * through it, so it must be set before any update check runs.
     */
    private static MyApplication instance;
    /**
     * A single switch passed to the analytics, WebSocket and router logging; it starts false and
     * nothing in this class changes it.
     */
    private boolean logEnabled = false;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it holds how many activities
     * are between start and stop; zero means none is started.
     */
    private int startedActivities = 0;


    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context, int pid) {
        // Reads the first line of this process's /proc cmdline entry. On any exception, such as a
        // missing file or a null line, it returns the fixed fallback name, which does not end in
        // "webview", so onCreate goes on with full setup.
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // trim also strips the trailing NUL characters in cmdline, because String.trim removes
            // every character at or below a space, so the endsWith check sees the bare name.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return "com.example.transit";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This call comes before the process check, so it also runs in webview processes.
        com.hss01248.dialog.d.h(this);
        // The early return below skips every later step, including the assignment of instance and
        // the update configuration.
        String processName = getProcessName(this, android.os.Process.myPid());
        //webview进程不做初始化
        if (processName.endsWith("webview")) {
            return;
        }
        /**
         * 设置组件化的Log开关
         * 参数：boolean 默认为false，如需查看LOG设置为true
         */
        UMConfigure.setLogEnabled(logEnabled);
        // Compares the stored VERSIONNAME with the running version name. On a mismatch it stores
        // the new name and sets FIRSTOPEN to true; otherwise it sets FIRSTOPEN to false. The flag
        // is therefore true only on the first start after the stored name stops matching.
        if (!AppUtils.getVersionName(this).equals(AppPreferences.getInstance(MyApplication.this).getString("VERSIONNAME"))) {
            AppPreferences.getInstance(MyApplication.this).saveStringSync("VERSIONNAME", AppUtils.getVersionName(this));
            AppPreferences.getInstance(MyApplication.this).saveBooleanSync("FIRSTOPEN", true);
        } else {
            AppPreferences.getInstance(MyApplication.this).saveBooleanSync("FIRSTOPEN", false);
        }

        instance = this;
        //RxWebSocket
        Config.Builder builder = new Config.Builder().setShowLog(true);

        //构造者方式设置okhttpClient
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // OkHttp sends a ping every 30 seconds and fails the connection when a pong does not
        // arrive, so a dead WebSocket is noticed even when no messages flow.
        clientBuilder.pingInterval(30, TimeUnit.SECONDS);
        // The later setShowLog(logEnabled, ...) call replaces the setShowLog(true) given when the
        // builder was created, so WebSocket logging follows logEnabled.
        builder.setClient(clientBuilder.build());
        //设置显示RxLog和日志TAG
        builder.setShowLog(logEnabled, "zhlr_ws");
        //设置断网后重连尝试间隔时间
        builder.setReconnectInterval(2, TimeUnit.SECONDS);
        // The global config is built only after the client, logging and 2-second reconnect
        // interval are all set on the builder.
        RxWebSocket.setConfig(builder.build());
        //EasyAndroid
        EasyLog.k.b().m(logEnabled); // 关闭log
        //LocationHelper
        LocationHelper.init(this);

        Utils.init(this);
        /*AutoSize*/
        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportSP(false)
                .setSupportDP(false)
                .setSupportSubunits(Subunits.MM);
        /*Router*/
        RouterConfiguration.get()
                .addRouteCreator(new RouterRuleCreator());
        RouterConfiguration.get()
                .setActivityLauncher(new DefaultActivityLauncher());
        // Page-router debugging follows the same logEnabled switch as the other libraries.
        router.lib.page.nav.PageRouter.DEBUG = logEnabled;
        /**
         * 解析简化库
         * */
        Parceler.d(GsonConverter.class);


        b.b.a.a_2.b(this);

        // Each created activity is pushed and each destroyed one is removed, so ActivityStack
        // holds the activities alive at that moment as long as nothing else changes it.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                com.hss01248.dialog.a_2.b().a(activity);
                ActivityStack.getInstance().push(activity);

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                com.hss01248.dialog.a_2.b().e(activity);
                ActivityStack.getInstance().removeActivity(activity);
            }
        });

        /**
         * 自动更新组件初始化
         * */
        UpdateConfig manager = UpdateConfig.getConfig();

        //设置http检查更新的地址
        manager.setUrl(AppConfig.versionCheckUrl + AppUtils.getVersionName(instance));
        //设置自定义的返回结果解析
        manager.setUpdateParser(new UpdateParser() {
            @Override
            public UpdateInfo parse(String source) throws Exception {
                // Gson parses the whole reply. A malformed body, or a reply with no dataObj,
                // throws here, and the throws clause passes that exception on to the update
                // library.
                SysConfirmResponse response = new Gson().fromJson(source, SysConfirmResponse.class);
                // The server's verified flag is saved as ISVERIFIED on every check, even when no
                // update is offered.
                AppPreferences.getInstance(instance).saveBooleanSync("ISVERIFIED", response.getDataObj().isVerified());
                UpdateInfo info = new UpdateInfo();
                // When updateFlag is 0, the new UpdateInfo is returned with none of its fields
                // set.
                if (response.getDataObj().getUpdateFlag() != 0) {
                    info.setUpdateUrl(response.getDataObj().getAndrUrl());//设置APK下载路径
                    // The version code is the version name with its dots removed: "2.3.1" becomes
                    // "231" and then 231. A name that holds other non-digit characters makes
                    // Integer.valueOf throw NumberFormatException.
                    info.setVersionCode(Integer.valueOf(response.getDataObj().getNewVersion().replaceAll("\\.", "")));//设置版本号
                    info.setVersionName(response.getDataObj().getNewVersion());//设置版本名
                    info.setUpdateContent("");//设置更新内容
                    // Flag 2 makes the update forced and not ignorable; any other non-zero flag
                    // makes it optional and ignorable.
                    info.setForced(response.getDataObj().getUpdateFlag() == 2);//设置是否强制更新
                    info.setIgnore(response.getDataObj().getUpdateFlag() != 2);
                }
                return info;
            }
        });
        //设置自定义的版本最新版本检查
        manager.setFileChecker(new FileChecker() {
            @Override
            protected boolean onCheckBeforeDownload() throws Exception {
                return false;
            }

            @Override
            protected void onCheckBeforeInstall() throws Exception {
                // Reads the version name from the downloaded APK file and throws
                // IllegalStateException if it differs from the parsed update's name. If the
                // archive cannot be parsed, getPackageArchiveInfo returns null and the next line
                // throws NullPointerException instead.
                PackageInfo packageInfo = ActivityManager.get().getApplicationContext().getPackageManager()
                        .getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                String verName = packageInfo.versionName;
                if (!verName.equals(update.getVersionName())) {
                    throw new IllegalStateException(String.format("The version name not matched between apk and update entity. apk is %s but update is %s", verName, update.getVersionName()));
                }
            }
        });


        //配置更新面板UI
        manager.setCheckNotifier(new AppUpdateHandler());

    }
}
