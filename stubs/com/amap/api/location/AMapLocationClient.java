// Stand-in for AMap location's AMapLocationClient (com.amap.api.location, not served; a location service is not
// rebuilt), with the member names LocationHelper uses: c(listener) = setLocationListener, d(option) =
// setLocationOption, e() = startLocation, f() = stopLocation, b() = onDestroy. Hands on to the platform's
// LocationManager: the mode picks the providers (high accuracy: GPS and network; battery saving: network;
// device sensors: GPS), the interval the update rate; each fix goes to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocationListener target = listener;
            if (target != null && location != null) {
                target.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void c(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void d(AMapLocationClientOption option) {
        this.option = option;
        if (started) {
            f();
            e();
        }
    }

    public void e() {
        if (manager == null) {
            Log.w(TAG, "no location service");
            return;
        }
        try {
            for (String provider : providers()) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
                    started = true;
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "location permission not granted", e);
        }
    }

    public void f() {
        if (manager != null && started) {
            manager.removeUpdates(platformListener);
        }
        started = false;
    }

    public void b() {
        f();
        listener = null;
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }
}
