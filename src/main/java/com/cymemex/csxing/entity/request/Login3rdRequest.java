/*
 * Mutable request holding a login type, open id, longitude, latitude, OS type and MAC address,
 * with a getter and a setter for each field.
 */
package com.cymemex.csxing.entity.request;

public class Login3rdRequest {
    /**
     * loginType and osType are plain ints with no range check, so any value is stored as given.
     */
    private int loginType;
    private String openId;
    private double lng;
    private double lat;
    private int osType;
    private String macAddress;

    /**
     * Longitude comes before latitude in this constructor, the reverse of LoginRequest; both are
     * doubles, so swapped arguments compile without any error.
     */
    public Login3rdRequest(int loginType, String openId, double lng, double lat, int osType, String macAddress) {
        this.loginType = loginType;
        this.openId = openId;
        this.lng = lng;
        this.lat = lat;
        this.osType = osType;
        this.macAddress = macAddress;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getLoginType() {
        return loginType;
    }


    public String getMacAddress() {
        return macAddress;
    }

    public String getOpenId() {
        return openId;
    }

    public int getOsType() {
        return osType;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }
}
