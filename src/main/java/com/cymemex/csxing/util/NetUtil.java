/*
 * Classifies the device's active network into a ConnectStatus. NetStateReceiver reads the active
 * NetworkInfo on each broadcast, maps it to a status and passes it to every entry in the static
 * listeners list. isNetworkConnected is a direct check, apart from the receiver, that reports
 * whether an active network exists and is connected.
 */
package com.cymemex.csxing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：网络参数Util
 **/

public class NetUtil {

    /**
     * The mobile generation values are only produced for TYPE_MOBILE networks; NO_NETWORK means no
     * active network, while NO_CONNECTED means one exists but is not connected.
     */
    public enum ConnectStatus {
        /**
         * 无网络状态
         */
        NO_NETWORK,
        /**
         * WiFi网络状态
         */
        WIFI,
        /**
         * 手机网络数据连接类型
         */
        MOBILE,
        MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_UNKNOWN,
        /**
         * 其他网络
         */
        OTHER,
        /**
         * 网络断开
         */
        NO_CONNECTED
    }

    public interface NetStateListener {
        void onStatusChanged(ConnectStatus status);
    }


    /**
     * Maps the active network as follows: none gives NO_NETWORK; not connected gives NO_CONNECTED;
     * wifi gives WIFI; mobile gives a 2G, 3G, 4G or unknown status by subtype; any other type
     * gives OTHER.
     */
    private static final class NetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            logDebug("onReceive");
            final NetworkInfo networkInfo = getActiveNetworkInfo2(context);
            ConnectStatus status;
            if (networkInfo == null) {
                status = ConnectStatus.NO_NETWORK;
            } else {
                // 判断是否有网络连接
                if (networkInfo.isConnected()) {
                    // 判断是否是wifi
                    final int netType = networkInfo.getType();
                    if (ConnectivityManager.TYPE_WIFI == netType) {
                        status = ConnectStatus.WIFI;
                    } else if (ConnectivityManager.TYPE_MOBILE == netType) {
                        // 其它蜂窝网络情况
                        notifyListeners(ConnectStatus.MOBILE);
                        // Listeners have already received MOBILE above, and they get the subtype
                        // status again at the end. For example, LTE delivers MOBILE and then
                        // MOBILE_4G.
                        final int subType = networkInfo.getSubtype();
                        if (TelephonyManager.NETWORK_TYPE_GPRS == subType
                                || TelephonyManager.NETWORK_TYPE_EDGE == subType
                                || TelephonyManager.NETWORK_TYPE_CDMA == subType
                                || TelephonyManager.NETWORK_TYPE_1xRTT == subType
                                || TelephonyManager.NETWORK_TYPE_IDEN == subType
                                || TelephonyManager.NETWORK_TYPE_GSM == subType) {
                            status = ConnectStatus.MOBILE_2G;
                        } else if (TelephonyManager.NETWORK_TYPE_UMTS == subType
                                || TelephonyManager.NETWORK_TYPE_HSDPA == subType
                                || TelephonyManager.NETWORK_TYPE_HSUPA == subType
                                || TelephonyManager.NETWORK_TYPE_HSPA == subType
                                || TelephonyManager.NETWORK_TYPE_EVDO_0 == subType
                                || TelephonyManager.NETWORK_TYPE_EVDO_A == subType
                                || TelephonyManager.NETWORK_TYPE_HSPAP == subType
                                || TelephonyManager.NETWORK_TYPE_EVDO_B == subType
                                || TelephonyManager.NETWORK_TYPE_EHRPD == subType
                                || TelephonyManager.NETWORK_TYPE_TD_SCDMA == subType
                                ) {
                            status = ConnectStatus.MOBILE_3G;
                        } else if (TelephonyManager.NETWORK_TYPE_LTE == subType
                                || TelephonyManager.NETWORK_TYPE_IWLAN == subType
                                ) {
                            // IWLAN is counted here as 4G together with LTE.
                            status = ConnectStatus.MOBILE_4G;
                        } else {
                            // 未知蜂窝网络类型
                            status = ConnectStatus.MOBILE_UNKNOWN;
                        }
                    } else { // wimax等网络
                        status = ConnectStatus.OTHER;
                    }
                } else {
                    status = ConnectStatus.NO_CONNECTED;
                }
            }
            // Every branch reaches this call exactly once; for mobile networks it is the second
            // call.
            notifyListeners(status);
        }

    }

    /**
     * Listeners are called in list order, with the same status for each.
     */
    private static List<NetStateListener> listeners;

    static {
        // 仅创建接收器实例，并未注册
        new NetStateReceiver();
        listeners = new ArrayList<>();
    }

    private static void notifyListeners(ConnectStatus status) {
        // The size is read once, and an empty list returns without looping.
        final int len = listeners.size();
        if (len == 0) {
            return;
        }
        for (int i = 0; i < len; i++) {
            final NetStateListener listener = listeners.get(i);
            listener.onStatusChanged(status);
        }
    }


    private static void logDebug(String message) {
    }

    /**
     * 检查对象是否为null
     *
     * @param reference  被检查对象
     * @param errorMsg   空对象时异常信息
     * @param <T>        该方法可以接受任何对象类型
     * @return reference 若reference不为null则返回该引用
     */
    private static <T> T checkNotNull(T reference, String errorMsg) {
        // Throws IllegalArgumentException rather than NullPointerException, with errorMsg as the
        // message.
        if (reference == null) {
            throw new IllegalArgumentException(errorMsg);
        }
        return reference;
    }


    /** 获取当前连接的网络信息 */
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when no default network is active, which callers treat as no connection.
        return connectivity.getActiveNetworkInfo();
    }



    /**
     * 检测网络是否可用
     *
     * @param context 上下文 {@link Context}
     * @return true：可用 false：不可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context fails here with "context == null" before any system service is looked up.
        Context ctx = checkNotNull(context, "context == null");
        NetworkInfo networkInfo = getActiveNetworkInfo2(ctx);
        return networkInfo != null && networkInfo.isConnected();
    }

}
