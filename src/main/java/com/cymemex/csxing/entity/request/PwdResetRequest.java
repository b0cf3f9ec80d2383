/*
 * Mutable holder of an account, password, secCode and sid; the constructor sets all four, and each
 * has its own getter and setter.
 */
package com.cymemex.csxing.entity.request;

public class PwdResetRequest {
    private String account;
    private String password;
    private String secCode;
    private String sid;

    /**
     * No argument is checked, so null or empty strings are stored as given.
     */
    public PwdResetRequest(String account, String password, String secCode, String sid) {
        this.account = account;
        this.password = password;
        this.secCode = secCode;
        this.sid = sid;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getSecCode() {
        return secCode;
    }

    public String getSid() {
        return sid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
