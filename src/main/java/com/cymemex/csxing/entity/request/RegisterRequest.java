/*
 * Holds eight values that only the constructor sets: MAC address, mobile phone, password, secCode,
 * sid, OS type, latitude and longitude. The constructor takes lat before lng.
 */
package com.cymemex.csxing.entity.request;

public class RegisterRequest {
    private String macAddress;
    private String mobilePhone;
    private String password;
    private String secCode;
    private String sid;
    private int osType;
    private double lat;
    private double lng;

    public RegisterRequest(String macAddress, String mobilePhone, String password, String secCode, String sid, int osType, double lat, double lng) {
        this.macAddress = macAddress;
        this.mobilePhone = mobilePhone;
        this.password = password;
        this.secCode = secCode;
        this.sid = sid;
        this.osType = osType;
        this.lat = lat;
        this.lng = lng;
    }
}
