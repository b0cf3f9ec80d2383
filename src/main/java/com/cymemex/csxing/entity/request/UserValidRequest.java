/*
 * Holds type, validCode, account, macAddress and password, all set only by the constructor.
 */
package com.cymemex.csxing.entity.request;

public class UserValidRequest {
    private int type;
    private String validCode;
    private String account;
    private String macAddress;
    private String password;

    /**
     * The constructor takes password before macAddress, the reverse of the field order; both are
     * strings, so callers must follow the parameter list.
     */
    public UserValidRequest(int type, String validCode, String account, String password, String macAddress) {
        this.type = type;
        this.validCode = validCode;
        this.account = account;
        this.macAddress = macAddress;
        this.password = password;
    }
}
