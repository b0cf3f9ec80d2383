// Stand-in for the update library's FileChecker (UpdatePlugin, JitPack, not served; the app also wrote it as
// c.a.a.a.c.g): the app's checks of the APK file: before download (true: the file is already there and good, skip
// the download) and before install (throw to refuse the file). update / file are set before each check.
package update.plugin.library.core.base;

import java.io.File;

import update.plugin.library.core.model.UpdateInfo;

public abstract class FileChecker {
    protected UpdateInfo update;
    protected File file;

    protected abstract boolean onCheckBeforeDownload() throws Exception;

    protected abstract void onCheckBeforeInstall() throws Exception;

    public final boolean checkBeforeDownload(UpdateInfo update, File file) {
        this.update = update;
        this.file = file;
        try {
            return file.exists() && onCheckBeforeDownload();
        } catch (Exception e) {
            return false;
        }
    }

    public final void checkBeforeInstall(UpdateInfo update, File file) throws Exception {
        this.update = update;
        this.file = file;
        onCheckBeforeInstall();
    }
}
