// Stand-in for AMap location's AMapLocationClientOption (com.amap.api.location, not served), with the member
// names LocationHelper uses: z(mode) = setLocationMode, y(ms) = setInterval.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000L;

    public AMapLocationClientOption z(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption y(long intervalMillis) {
        this.interval = intervalMillis;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mode;
    }

    public long getInterval() {
        return interval;
    }
}
