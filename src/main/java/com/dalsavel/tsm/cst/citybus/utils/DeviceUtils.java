/*
 * Builds a device name string from the platform's build manufacturer and model fields.
 */
package com.dalsavel.tsm.cst.citybus.utils;

import android.os.Build;

/**
 * 设备信息。
 */
public class DeviceUtils {

    /** 厂商与型号相连，不加分隔，例如 "CoolpadCoolpad 9190L"。 */
    public static String getDeviceName() {
        return Build.MANUFACTURER + Build.MODEL;
    }
}
