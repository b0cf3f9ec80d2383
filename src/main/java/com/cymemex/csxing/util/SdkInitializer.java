/*
 * Registers Umeng analytics and the WeChat and QQ share platforms with their keys, and points both
 * platforms at the same FileProvider authority. It is an instance method, so callers create a
 * SdkInitializer and pass a Context.
 */
package com.cymemex.csxing.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * 初始化第三方（Umeng、微信、QQ）
 *
 */
public class SdkInitializer {

    /**
     * 初始化第三方sdk
     *
     * @param context 上下文
     */
    public void initSdks(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Umeng", 1, "");

        /**
         * 微信
         */
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.cymemex.csxing.fileprovider");

        /**
         * QQ
         */
        {
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider("com.cymemex.csxing.fileprovider");
        }

        // 关闭友盟的异常捕获
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

}
