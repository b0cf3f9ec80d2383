/*
 * Pairs a user id with a MAC address; only the constructor sets them.
 */
package com.cymemex.csxing.entity.request;

public class LogoutRequest {
    private String userId;
    private String macAddress;

    public LogoutRequest(String userId, String macAddress) {
        this.userId = userId;
        this.macAddress = macAddress;
    }
}
