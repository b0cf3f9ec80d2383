// Stand-in for the update library's UpdateBuilder (UpdatePlugin, JitPack, not served; the app wrote it as
// c.a.a.a.a_2 and as upgrade.check.app.core.UpdateManager). check() fetches the version-check URL (UpdateConfig)
// with a plain HTTP GET off the main thread, parses it with the app's UpdateParser and, on the main thread,
// reports to the check callback: no update (no URL, or a version code not above the installed one), ignored (the
// user ignored this version before, unless forced), or available, in which case the notifier (UpdateConfig
// check notifier) offers it on the top activity. The notifier's choice downloads the APK (download callback),
// runs the FileChecker and starts the package installer; or cancels / ignores.
package update.plugin.library.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import update.plugin.library.core.base.BaseUpdateCreator;
import update.plugin.library.core.base.DownloadListener;
import update.plugin.library.core.base.FileChecker;
import update.plugin.library.core.base.UpdateCallback;
import update.plugin.library.core.model.UpdateInfo;
import update.plugin.library.core.util.ActivityManager;

public final class UpdateManager {
    private static final String PREFS = "update_plugin";
    private static final String KEY_IGNORED = "ignored_version";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "update-check");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateCallback checkCallback;
    private DownloadListener downloadCallback;

    private UpdateManager() {
    }

    public static UpdateManager create() {
        return new UpdateManager();
    }

    public UpdateManager setCheckCallback(UpdateCallback callback) {
        this.checkCallback = callback;
        return this;
    }

    public UpdateManager setDownloadCallback(DownloadListener callback) {
        this.downloadCallback = callback;
        return this;
    }

    public void check() {
        UpdateConfig config = UpdateConfig.getConfig();
        WORKER.execute(() -> {
            try {
                if (config.getUrl() == null || config.getUpdateParser() == null) {
                    throw new IllegalStateException("UpdateConfig needs a url and an update parser");
                }
                String body = new String(get(config.getUrl()), "UTF-8");
                UpdateInfo info = config.getUpdateParser().parse(body);
                mainHandler.post(() -> onChecked(config, info));
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (checkCallback != null) {
                        checkCallback.onError(e);
                    }
                    finish();
                });
            }
        });
    }

    private void onChecked(UpdateConfig config, UpdateInfo info) {
        Context context = ActivityManager.get().getApplicationContext();
        if (info == null || TextUtils.isEmpty(info.getUpdateUrl()) || info.getVersionCode() <= installedVersionCode(context)) {
            if (checkCallback != null) {
                checkCallback.onNoUpdate();
            }
            finish();
            return;
        }
        if (!info.isForced() && info.getVersionName() != null
                && info.getVersionName().equals(prefs(context).getString(KEY_IGNORED, null))) {
            if (checkCallback != null) {
                checkCallback.onIgnored(info);
            }
            finish();
            return;
        }
        if (checkCallback != null) {
            checkCallback.onUpdateAvailable(info);
        }
        BaseUpdateCreator notifier = config.getCheckNotifier();
        Activity activity = ActivityManager.get().topActivity();
        if (notifier == null || activity == null) {
            finish();
            return;
        }
        notifier.bind(this, info);
        Dialog dialog = notifier.create(info, activity);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Downloads the update's APK (unless the FileChecker says the file is already good), then installs it. */
    public void download(UpdateInfo info) {
        Context context = ActivityManager.get().getApplicationContext();
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update");
        File file = new File(dir, "update_" + info.getVersionName() + ".apk");
        FileChecker checker = UpdateConfig.getConfig().getFileChecker();
        if (checker != null && checker.checkBeforeDownload(info, file)) {
            install(info, file);
            return;
        }
        if (downloadCallback != null) {
            downloadCallback.onStart();
        }
        WORKER.execute(() -> {
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("can't create " + dir);
                }
                fetchTo(info.getUpdateUrl(), file);
                mainHandler.post(() -> {
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadSuccess(file);
                    }
                    install(info, file);
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadFailed(e);
                    }
                    finish();
                });
            }
        });
    }

    /** Runs the FileChecker on the APK, then hands it to the package installer. */
    public void install(UpdateInfo info, File file) {
        Context context = ActivityManager.get().getApplicationContext();
        FileChecker checker = UpdateConfig.getConfig().getFileChecker();
        try {
            if (checker != null) {
                checker.checkBeforeInstall(info, file);
            }
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            if (checkCallback != null) {
                checkCallback.onError(e);
            }
        }
        finish();
    }

    public void cancel() {
        if (checkCallback != null) {
            checkCallback.onCancel();
        }
        finish();
    }

    /** Remembers the version as ignored: later checks report it through onIgnored unless it is forced. */
    public void ignore(UpdateInfo info) {
        prefs(ActivityManager.get().getApplicationContext()).edit().putString(KEY_IGNORED, info.getVersionName()).apply();
        if (checkCallback != null) {
            checkCallback.onIgnored(info);
        }
        finish();
    }

    private void finish() {
        if (checkCallback != null) {
            checkCallback.onFinish();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private byte[] get(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            copy(in, out, -1);
        } finally {
            connection.disconnect();
        }
        return out.toByteArray();
    }

    private void fetchTo(String url, File file) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out, connection.getContentLength());
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            if (total > 0 && downloadCallback != null) {
                long progress = done;
                mainHandler.post(() -> downloadCallback.onProgress(progress, total));
            }
        }
    }
}
