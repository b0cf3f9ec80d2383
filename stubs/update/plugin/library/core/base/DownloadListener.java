// Stand-in for the update library's download callback (UpdatePlugin, JitPack, not served): progress of the APK
// download.
package update.plugin.library.core.base;

import java.io.File;

public interface DownloadListener {
    void onStart();

    void onProgress(long progress, long total);

    void onDownloadSuccess(File file);

    void onDownloadFailed(Throwable error);
}
