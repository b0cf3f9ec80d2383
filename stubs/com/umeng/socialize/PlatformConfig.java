// Stand-in for umeng share's PlatformConfig (umeng share SDK, not served; a sign-in/share service is not rebuilt):
// keeps the platform keys and file-provider authorities the app sets (SdkInitializer).
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public final class PlatformConfig {
    private static final Map<String, String> VALUES = new HashMap<>();

    private PlatformConfig() {
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        VALUES.put("weixin.id", appId);
        VALUES.put("weixin.secret", appSecret);
    }

    public static synchronized void setWXFileProvider(String authority) {
        VALUES.put("weixin.provider", authority);
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        VALUES.put("qq.id", appId);
        VALUES.put("qq.key", appKey);
    }

    public static synchronized void setQQFileProvider(String authority) {
        VALUES.put("qq.provider", authority);
    }

    /** The WeChat app id set by setWeixin, or null. */
    public static synchronized String getWeixinAppId() {
        return VALUES.get("weixin.id");
    }
}
