// Stand-in for the update library's CheckNotifier (UpdatePlugin, JitPack, not served): shows an available update
// on the top activity (create(update, activity); the default is a plain alert) and carries out the user's choice:
// startDownload(), cancelUpdate(), ignoreUpdate(). The app's AppUpdateHandler overrides create.
package update.plugin.library.core.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import update.plugin.library.core.UpdateManager;
import update.plugin.library.core.model.UpdateInfo;

public class BaseUpdateCreator {
    protected UpdateInfo update;
    private UpdateManager manager;

    /** Called by UpdateManager before create: the update and the check it came from. */
    public final void bind(UpdateManager manager, UpdateInfo update) {
        this.manager = manager;
        this.update = update;
    }

    /** The dialog that offers the update; UpdateManager shows it. */
    public Dialog create(UpdateInfo update, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersionName())
                .setMessage(update.getUpdateContent())
                .setPositiveButton("立即更新", (dialog, which) -> startDownload())
                .setCancelable(!update.isForced());
        if (!update.isForced()) {
            builder.setNegativeButton("取消", (dialog, which) -> cancelUpdate());
            if (update.isIgnore()) {
                builder.setNeutralButton("忽略此版本", (dialog, which) -> ignoreUpdate());
            }
        }
        return builder.create();
    }

    public void startDownload() {
        manager.download(update);
    }

    public void cancelUpdate() {
        manager.cancel();
    }

    public void ignoreUpdate() {
        manager.ignore(update);
    }
}
