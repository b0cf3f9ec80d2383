/*
 * Holds process-wide settings that other classes read: directory paths under the external storage
 * root, and the server base addresses from which request and page URLs are built.
 */
package com.cymemex.csxing.base;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    /**
     * Fixed paths are built once, when the class loads, from the external storage root at that
     * moment.
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory()
            + File.separator + "CSXing/Cache";
    public static String apiHost = "http://api-server.example:7775";
    public static String apiHostSecure = "https://api-server.example:7443";
    public static String h5Host = "https://h5-server.example/app-h5";
    public static String wsHost = "ws://203.0.113.47:8888/android/";
    /**
     * Derived URLs are joined when the class initializes, so assigning h5Host or apiHostSecure
     * later does not change userPhotoUrl, pagesUrl or versionCheckUrl.
     */
    public static String userPhotoUrl = h5Host + "/userphotofile/";
    public static String pagesUrl = h5Host + "/pages/";
    public static String chebadaUrl = "https://m.chebada.com";
    public static String versionCheckUrl = apiHostSecure + "/app/version/appAndroidVersionConfirm/";
    private static final String downloadDir = Environment.getExternalStorageDirectory()
            + File.separator + "CSXing/download/";
    public static final String cameraDir = Environment.getExternalStorageDirectory()
            + File.separator + "DCIM/Camera/";
    private static final String crashDir = Environment.getExternalStorageDirectory()
            + File.separator + "CSXing/Crash/";
}
