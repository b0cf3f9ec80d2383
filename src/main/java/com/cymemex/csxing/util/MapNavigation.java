package com.cymemex.csxing.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明:地图导航
 **/
public class MapNavigation {
    public static void openBaiduMap(Context context, String name, double curLat, double curLon,
                                    String curName, double lat, double lon, int style) {
        if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
            try {

                // convertCoordinate returns {lon, lat}, so the URI below reads index 1 and then
                // index 0 to write latlng as lat,lon.
                double[] bdCoordinate = convertCoordinate(curLon, curLat);

                double[] bdCoordinate2 = convertCoordinate(lon, lat);

                // Intent.getIntent parses the #Intent;...;end form; if parsing throws
                // URISyntaxException, nothing is started and no message is shown.
                Intent intent = Intent.getIntent("intent://map/direction?"
                        +
                        "origin=latlng:" + bdCoordinate[1] + "," + bdCoordinate[0] + "|name:" + "我的位置"
                        + "&destination=latlng:" + bdCoordinate2[1] + "," + bdCoordinate2[0]
                        + "|name:" + Uri.encode(curName) + "&mode=" + (style == 0 ? "driving" : "walking") + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
            }
        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * @param context
     * @param name
     * @param curLat    我的位置纬度
     * @param curLon    我的位置经度
     * @param desName   导航目的地名称
     * @param desLat    目的地纬度
     * @param desLon    目的地经度
     * @param style 导航方式
     */
    public static void openAmapRoute(Context context, String name, double curLat, double curLon,
                                     String desName, double desLat, double desLon, int style) {
        // Coordinates are passed to Amap unconverted; name is the calling app's name.
        if (isPackageInstalled(context, "com.autonavi.minimap")) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("amapuri://route/plan/?")
                    .append("sourceApplication=").append(Uri.encode(name))
                    .append("&slat=")
                    .append(curLat)
                    .append("&slon=")
                    .append(curLon)
                    .append("&dlat=")
                    .append(desLat)
                    .append("&dlon=")
                    .append(desLon)
                    .append("&dname=")
                    .append(Uri.encode(desName))
                    .append("&dev=" + "0")
                    .append("&t=" + style);
            // Uri.parse does not encode, so desName and name are encoded before they go into the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage sends the view intent only to Amap, even if other apps handle amapuri.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 将火星坐标系统(GCJ-02)坐标转化为Baidu
     */

    private static double[] convertCoordinate(double lon, double lat) {
        // Adds a small rotation and scaling and then the fixed 0.0065 and 0.006 shifts. For
        // example, input (0, 0) gives z = 0 and returns {0.0065, 0.006}.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

        double x = lon;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;

        return new double[]{bd_lon, bd_lat};
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Lists every installed package and checks for an exact package-name match; a null list
        // counts as not installed.
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        List<String> pNameList = new ArrayList<String>();

        if (null != pkgList) {
            for (int i = 0; i < pkgList.size(); i++) {
                pNameList.add(pkgList.get(i).packageName);
            }
        }
        return pNameList.contains(packageName);
    }

}
