/*
 * Opens a line-detail page with location permission and GPS enabled, then calls the bridge's
 * openRemind for a stop. It feeds GPS fixes until the reminder first toasts the remaining stops
 * and then posts a notification naming the stop. Fixes are built from the server's stop positions,
 * converted so that the app's own conversion lands back on them.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps2d.model.LatLng;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

/** The H5 page's arrival reminder (nativeMethod.openRemind) asks the stand-in server on each tick where the rider is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class WebViewActivityTest {
    private final ApiServer server = StandInServerApp.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void remindsOnceTheRiderIsWithinReachOfTheStop() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // REFRESHTIME is stored before setup() below builds the activity.
        AppPreferences.getInstance(app).saveInt("REFRESHTIME", 1);
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("INTENT_DATA", server.url() + "/app-h5/pages/bussearch/linedetail.html?line=1")
                .putExtra("TYPE", 1);
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = screen.get();
        // Calls the bridge method directly, as the page's JavaScript would, with the line and stop
        // names and reminno 0.
        activity.new JsBridge().openRemind("{\"lname\":\"1路\",\"sname\":\"方塔街\",\"lestdname\":\"常熟火车站\",\"reminno\":0}");

        Location start = at("常熟汽车站");
        // Re-sending the fix on each poll means a listener registered after an earlier fix still
        // gets one, since simulateLocation only reaches listeners registered at that moment.
        SignedIn.await(() -> {
            shadowOf(locationManager).simulateLocation(start);
            return "距离方塔街还有2站".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("距离方塔街还有2站", ShadowToast.getTextOfLatestToast());

        Location stop = at("方塔街");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        SignedIn.await(() -> {
            shadowOf(locationManager).simulateLocation(stop);
            return notifications.size() > 0;
        });
        assertTrue(notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("方塔街"));
        screen.pause().stop().destroy(); // leaving the page: reminder requests still in flight are dropped
    }

    /** A GPS fix at the stop the server holds (WGS-84), given in the GCJ-02 form the location service hands the app. */
    private Location at(String stopName) {
        // Inverts gcj02ToWgs84 by fixed-point steps. The guess starts at the WGS-84 point, is
        // converted back, and is shifted by the difference. For example, if the guess maps back
        // 0.003 degrees south of the stop, it moves 0.003 north. Each round shrinks the offset
        // because the conversion shifts nearby points almost equally.
        double[] wgs = server.store().stopPosition(stopName);
        double lat = wgs[0], lon = wgs[1];
        for (int i = 0; i < 5; i++) {
            LatLng back = CoordinateConverter.gcj02ToWgs84(lat, lon);
            lat += wgs[0] - back.latitude;
            lon += wgs[1] - back.longitude;
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
