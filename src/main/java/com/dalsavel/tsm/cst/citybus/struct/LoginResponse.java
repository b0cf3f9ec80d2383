/*
 * Adds the session token, image url, balance, mobile number and user name to the shared reply
 * status.
 */
package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Login reply (1001).
 */
public class LoginResponse extends BaseResponse {
    public String token;
    public String imageUrl;
    public String balance;
    public String mobileNo;
    public String userName;
}
