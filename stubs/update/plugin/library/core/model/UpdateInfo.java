// Stand-in for the update library's Update model (UpdatePlugin, JitPack, not served; the app also wrote it as
// c.a.a.a.e.b_2): one version-check answer, filled by the app's UpdateParser.
package update.plugin.library.core.model;

public class UpdateInfo {
    private String updateUrl;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private boolean forced;
    private boolean ignore;

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    /** A forced update can't be cancelled or ignored. */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /** Whether the user may ignore this version. */
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isIgnore() {
        return ignore;
    }
}
