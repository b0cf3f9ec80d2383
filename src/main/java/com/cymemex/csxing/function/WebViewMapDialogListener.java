/*
 * Opens map navigation for a chosen menu position: position 0 calls MapNavigation.openAmapRoute
 * and position 1 openBaiduMap, and any other position does nothing. Both get the same arguments:
 * the app name, the activity's latitude and longitude fields, and the stored address and
 * coordinates, with sValue passed on unchanged.
 */
package com.cymemex.csxing.function;

import com.hss01248.dialog.i.b_2;
import com.umeng.umzid.R;
import com.cymemex.csxing.util.MapNavigation;

class WebViewMapDialogListener extends b_2 {

  final WebViewActivity.JsBridge outer;

  WebViewMapDialogListener(WebViewActivity.JsBridge outer,String address,String latitude,String longitude, int sValue) {
    this.address = address;
    this.latitude = latitude;
    this.longitude = longitude;
    this.sValue = sValue;

    this.outer = outer;
  }

  final String address;
  final String latitude;
  final String longitude;
  final int sValue;

  @Override
  public void b(CharSequence text, int menuPosition) {

    switch (menuPosition) {
      case 0:
        // Double.valueOf throws NumberFormatException if the stored latitude or longitude text is
        // not a number.
        MapNavigation.openAmapRoute(
            outer.activity.context,
            outer.activity.getString(R.string.app_name),
            outer.activity.latitude,
            outer.activity.longitude,
            address,
            Double.valueOf(latitude),
            Double.valueOf(longitude),
            sValue);//启动高德APP进行导航
        break;
      case 1:
        //启动百度地图进行导航
        MapNavigation.openBaiduMap(
            outer.activity.context,
            outer.activity.getString(R.string.app_name),
            outer.activity.latitude,
            outer.activity.longitude,
            address,
            Double.valueOf(latitude),
            Double.valueOf(longitude),
            sValue);
        break;
    }


  }

}
