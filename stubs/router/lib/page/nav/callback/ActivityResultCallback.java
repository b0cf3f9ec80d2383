// Stand-in for the page router's result callback (Router library, JitPack, not served): receives the result of a page
// opened with PageRouter.setResultCallback, handed over by RouterConfiguration.dispatchActivityResult.
package router.lib.page.nav.callback;

import android.content.Intent;

public interface ActivityResultCallback {
    void onResult(int resultCode, Intent data);
}
