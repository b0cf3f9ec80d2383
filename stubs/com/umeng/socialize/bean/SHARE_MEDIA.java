// Stand-in for umeng share's SHARE_MEDIA (umeng share SDK, not served): the platforms the app shares to / signs in
// with, and the package of each platform's app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** The platform's name, lower case (e.g. "weixin"). */
    public String getName() {
        return name().toLowerCase();
    }

    public String getAppPackage() {
        return appPackage;
    }
}
