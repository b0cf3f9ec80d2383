// Stand-in for AgentWeb's AgentWebConfig (com.just.agentweb, not served): clearDiskCache removes the WebView's
// cache directories under the app's cache directory.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

public final class AgentWebConfig {
    private AgentWebConfig() {
    }

    public static void clearDiskCache(Context context) {
        File[] dirs = context.getCacheDir().listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            String name = dir.getName().toLowerCase();
            if (name.contains("webview") || name.startsWith("org.chromium")) {
                delete(dir);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
