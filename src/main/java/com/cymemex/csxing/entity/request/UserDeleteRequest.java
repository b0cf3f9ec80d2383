/*
 * Holds an account, user id, MAC address, secCode and sid, set only by the constructor in that
 * order; it has no getters or setters.
 */
package com.cymemex.csxing.entity.request;

public class UserDeleteRequest {
    private String account;
    private String userId;
    private String macAddress;
    private String secCode;
    private String sid;

    public UserDeleteRequest(String account, String userId, String macAddress, String secCode, String sid) {
        this.account = account;
        this.userId = userId;
        this.macAddress = macAddress;
        this.secCode = secCode;
        this.sid = sid;
    }
}
