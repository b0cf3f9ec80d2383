// Stand-in for the update library's UpdateParser (UpdatePlugin, JitPack, not served; the app also wrote it as
// c.a.a.a.c.m): turns the version-check response body into an UpdateInfo.
package update.plugin.library.core.base;

import update.plugin.library.core.model.UpdateInfo;

public interface UpdateParser {
    UpdateInfo parse(String response) throws Exception;
}
