/*
 * Holds the login fields, which only the constructor sets. Here lat comes before lng, the reverse
 * of Login3rdRequest and ThirdRegisterRequest, so callers must follow this order.
 */
package com.cymemex.csxing.entity.request;

public class LoginRequest {
    private String userId;
    private int osType;
    private String otherLoginHistoryId;
    private String macAddress;
    private double lat;
    private double lng;


    public LoginRequest(String userId, int osType, String otherLoginHistoryId, String macAddress, double lat, double lng) {
        this.userId = userId;
        this.osType = osType;
        this.otherLoginHistoryId = otherLoginHistoryId;
        this.macAddress = macAddress;
        this.lat = lat;
        this.lng = lng;
    }
}
