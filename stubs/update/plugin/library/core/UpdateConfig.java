// Stand-in for the update library's UpdateConfig (UpdatePlugin, JitPack, not served; the app also wrote it as
// c.a.a.a.b_2): the global settings of the version check: URL, response parser, APK file checker, and the
// notifier that shows an available update.
package update.plugin.library.core;

import update.plugin.library.core.base.BaseUpdateCreator;
import update.plugin.library.core.base.FileChecker;
import update.plugin.library.core.base.UpdateParser;
import update.plugin.library.core.util.ActivityManager;

public final class UpdateConfig {
    private static UpdateConfig config;
    private String url;
    private UpdateParser updateParser;
    private FileChecker fileChecker;
    private BaseUpdateCreator checkNotifier;

    private UpdateConfig() {
    }

    public static synchronized UpdateConfig getConfig() {
        if (config == null) {
            config = new UpdateConfig();
        }
        // starts tracking the running application's activities (the notifier shows on the top one)
        ActivityManager.get();
        return config;
    }

    public UpdateConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig setUpdateParser(UpdateParser parser) {
        this.updateParser = parser;
        return this;
    }

    public UpdateConfig setFileChecker(FileChecker checker) {
        this.fileChecker = checker;
        return this;
    }

    public UpdateConfig setCheckNotifier(BaseUpdateCreator notifier) {
        this.checkNotifier = notifier;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UpdateParser getUpdateParser() {
        return updateParser;
    }

    public FileChecker getFileChecker() {
        return fileChecker;
    }

    public BaseUpdateCreator getCheckNotifier() {
        return checkNotifier;
    }
}
