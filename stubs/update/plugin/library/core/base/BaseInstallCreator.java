// Stand-in for the update library's InstallNotifier (UpdatePlugin, JitPack, not served): offers a downloaded APK
// for installation and carries out the choice: startInstall() or cancelInstall().
package update.plugin.library.core.base;

import java.io.File;

import update.plugin.library.core.UpdateManager;
import update.plugin.library.core.model.UpdateInfo;

public class BaseInstallCreator {
    protected UpdateInfo update;
    protected File file;
    private UpdateManager manager;

    public final void bind(UpdateManager manager, UpdateInfo update, File file) {
        this.manager = manager;
        this.update = update;
        this.file = file;
    }

    public void startInstall() {
        manager.install(update, file);
    }

    public void cancelInstall() {
        manager.cancel();
    }
}
