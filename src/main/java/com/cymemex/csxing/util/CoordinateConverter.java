/*
 * Converts GCJ-02 coordinates back to WGS84. transformOffset computes the GCJ-02 shift at a point
 * from two polynomial-plus-sine series around 105°E, 35°N, then turns that shift from metres into
 * degrees on the ellipsoid given by A and EE. gcj02ToWgs84 applies the shift twice to approximate
 * the inverse.
 */
package com.cymemex.csxing.util;

import com.amap.api.maps2d.model.LatLng;

/**
 * 功能：WGS84坐标系与GCJ-02坐标系之间的转换
 **/

public class CoordinateConverter {
    private static final double PI = 3.14159265358979324;
    private static final double A = 6378245;
    private static final double EE = 0.00669342162296594323;

    /**
     * 计算给定坐标的偏移量，不在中国范围内时返回(0, 0)
     */
    private static LatLng transformOffset(double wgLat, double wgLon) {
        // Outside the box the shift is zero, so gcj02ToWgs84 returns such points unchanged.
        if (isOutOfChina(wgLat, wgLon)) {
            return new LatLng(0,0);
        }
        // The two series receive longitude and latitude measured from 105°E and 35°N.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLng(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian and prime-vertical radii of curvature, in degree form, to turn
        // the metre shifts into degrees of latitude and longitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(dLat, dLon);
    }

    //纬度偏移
    private static double transformLat(double wgLon, double wgLat) {
        double ret = -100.0 + 2.0 * wgLon + 3.0 * wgLat + 0.2 * wgLat * wgLat + 0.1 * wgLon * wgLat + 0.2 * Math.sqrt(Math.abs(wgLon));
        ret += (20.0 * Math.sin(6.0 * wgLon * PI) + 20.0 * Math.sin(2.0 * wgLon * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(wgLat * PI) + 40.0 * Math.sin(wgLat / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(wgLat / 12.0 * PI) + 320 * Math.sin(wgLat * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    //经度偏移
    private static double transformLng(double wgLon, double wgLat) {
        double ret = 300.0 + wgLon + 2.0 * wgLat + 0.1 * wgLon * wgLon + 0.1 * wgLon * wgLat + 0.1 * Math.sqrt(Math.abs(wgLon));
        ret += (20.0 * Math.sin(6.0 * wgLon * PI) + 20.0 * Math.sin(2.0 * wgLon * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(wgLon * PI) + 40.0 * Math.sin(wgLon / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(wgLon / 12.0 * PI) + 300.0 * Math.sin(wgLon / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 判断经纬纬度是否在中国国内
     *
     * @param latitude
     * @param lontitude
     * @return true  表示不在中国
     */

    private static boolean isOutOfChina(double latitude, double lontitude) {

        // A plain rectangle from 72.004 to 137.8347°E and 0.8293 to 55.8271°N; anything outside it
        // counts as out of range.
        return lontitude < 72.004 || lontitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

        /**
         * GCJ-02 转 WGS84：先计算偏移，再以偏移后的位置计算一次偏移，减去后得到WGS84位置
         * @param gcjLat
         * @param gcjLon
         * @return
         */
    public static LatLng gcj02ToWgs84(double gcjLat,double gcjLon){
            // The first offset, subtracted, gives a rough WGS84 point; the offset recomputed
            // there, subtracted from the original GCJ point, is the result returned.
            LatLng latLng = transformOffset(gcjLat, gcjLon);
            LatLng latLng2 = transformOffset(gcjLat - latLng.latitude, gcjLon - latLng.longitude);
            return  new LatLng(gcjLat - latLng2.latitude, gcjLon - latLng2.longitude);
        }

}
