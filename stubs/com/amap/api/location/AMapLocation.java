// Stand-in for AMap location's AMapLocation (com.amap.api.location, not served): a position fix. Built from the
// platform's android.location.Location (WGS-84, not converted to GCJ-02 as the AMap service would).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
