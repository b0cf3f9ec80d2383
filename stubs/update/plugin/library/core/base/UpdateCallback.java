// Stand-in for the update library's check callback (UpdatePlugin, JitPack, not served): the outcome of a version
// check (update available / none / ignored / error / cancelled by the user), then onFinish.
package update.plugin.library.core.base;

import update.plugin.library.core.model.UpdateInfo;

public interface UpdateCallback {
    void onUpdateAvailable(UpdateInfo info);

    void onNoUpdate();

    void onIgnored(UpdateInfo info);

    void onError(Throwable t);

    void onCancel();

    void onFinish();
}
