// Stand-in for the Tencent QQ SDK's Tencent class (not served; a sign-in service is not rebuilt), under the name
// SplashActivity uses: r(granted) = setIsPermissionGranted, the user's consent to the privacy policy, which the
// QQ SDK requires before it collects anything.
package com.tencent.tauth;

public final class d {
    private static volatile boolean permissionGranted;

    private d() {
    }

    public static void r(boolean granted) {
        permissionGranted = granted;
    }
}
