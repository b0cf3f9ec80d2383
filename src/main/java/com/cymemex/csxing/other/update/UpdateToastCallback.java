/*
 * Reports update-check and download outcomes to the user with short toasts, covering download
 * failure, cancel, no update and an ignored version; the other callbacks do nothing. When no
 * update is found it also saves 0 under "ISUPDATE" in app preferences.
 */
package com.cymemex.csxing.other.update;

import android.content.Context;
import android.widget.Toast;

import com.cymemex.csxing.util.AppPreferences;

import update.plugin.library.core.base.DownloadListener;
import update.plugin.library.core.base.UpdateCallback;
import update.plugin.library.core.model.UpdateInfo;

import java.io.File;

public class UpdateToastCallback implements DownloadListener, UpdateCallback {

    Toast toast;
    private final Context context;

    public UpdateToastCallback(Context context) {
        this.context = context;
        // One toast is made up front and reused, so a new message replaces the text of the one
        // already shown rather than stacking another toast.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    private void showToast(String str) {
        toast.setText(str);
        toast.show();
    }

    @Override
    public void onDownloadSuccess(File file) {

    }

    @Override
    public void onDownloadFailed(Throwable error) {
        showToast("下载失败");
    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void onCancel() {
        showToast("用户取消更新");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onUpdateAvailable(UpdateInfo info) {

    }

    @Override
    public void onNoUpdate() {
        AppPreferences.getInstance(context).saveInt("ISUPDATE", 0);
        showToast("已是最新版");
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onIgnored(UpdateInfo info) {
        showToast("已忽略此版本更新");
    }
}
