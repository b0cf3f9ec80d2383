/*
 * Holds one static location client and caches the latest location. init must run before
 * requestLocation, which otherwise only logs and returns; locate reuses the cached location and
 * requests a fresh one only when none exists.
 */
package com.cymemex.csxing.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.blankj.utilcode.util.LogUtils;

public class LocationHelper {
    private static AMapLocationClient locationClient;
    public static AMapLocation lastLocation;
    public static AMapLocationClientOption clientOption;


    /**
     * Uses the client set by init; before init the client is null and this throws.
     */
    public static void stopLocation() {
        locationClient.b();
    }

    /**
     * 单次定位
     */
    public static void requestLocation(LocationCallback callback) {
        if (locationClient == null) {
            LogUtils.d("mlocationClient为空");
            return;
        }
        // 设置定位监听
        locationClient.c(location -> {
            // A non-null location is cached in lastLocation before the callback runs, so later
            // locate calls reuse it; a null location is only logged and the callback is not called
            // for it.
            if (null != location) {
                //一次定位后停止定位
                locationClient.f();
                lastLocation = location;
                callback.onLocationReceived(location);
                LogUtils.d("定位成功");
            } else {
                LogUtils.i("定位失败");
            }
        });
        // 启动定位
        locationClient.e();
    }

    /**
     * Once a location is cached it is returned on every later call; nothing here clears
     * lastLocation.
     */
    public static void locate(LocationCallback callback) {
        if (lastLocation == null)
            requestLocation(callback);
        else
            callback.onLocationReceived(lastLocation);
    }

    public static void init(Context context) {
        locationClient = new AMapLocationClient(context);
        //初始化定位参数
        clientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        clientOption.z(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        clientOption.y(2000L);
        locationClient.d(clientOption);
    }

    /**
     * 成功定位后回调接口
     */
    public interface LocationCallback {
        void onLocationReceived(AMapLocation aMapLocation);//定位成功后回调函数
    }
}
