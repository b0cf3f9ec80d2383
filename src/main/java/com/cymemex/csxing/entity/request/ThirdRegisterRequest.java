/*
 * Mutable request holding thirteen values passed to one constructor. Every field has a getter and
 * a setter except openIdForWeixin, which only the constructor sets.
 */
package com.cymemex.csxing.entity.request;

public class ThirdRegisterRequest {
    private String macAddress;
    private String mobilePhone;
    private String password;
    private String secCode;
    private String sid;
    private double lng;
    private double lat;
    private int osType;
    /**
     * Both open-id fields are plain strings, and nothing here requires either one to be set.
     */
    private String openIdForWeixin;
    private String openIdForQQ;
    private String name;
    /**
     * sex is a primitive int and cannot hold null, unlike the Integer sex in UserUpdateRequest.
     */
    private int sex;
    private String userfilepath;

    /**
     * Argument order matters because many neighbours share a type. The first five arguments are
     * all strings, lng comes before lat as doubles, and the two open ids are adjacent strings. A
     * swapped pair therefore compiles without any error.
     */
    public ThirdRegisterRequest(String macAddress, String mobilePhone, String password, String secCode, String sid, double lng, double lat, int osType, String openIdForWeixin, String openIdForQQ, String name, int sex, String userfilepath) {
        this.macAddress = macAddress;
        this.mobilePhone = mobilePhone;
        this.password = password;
        this.secCode = secCode;
        this.sid = sid;
        this.lng = lng;
        this.lat = lat;
        this.osType = osType;
        this.openIdForWeixin = openIdForWeixin;
        this.openIdForQQ = openIdForQQ;
        this.name = name;
        this.sex = sex;
        this.userfilepath = userfilepath;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getName() {
        return name;
    }

    public String getOpenIdForQQ() {
        return openIdForQQ;
    }


    public int getOsType() {
        return osType;
    }

    public String getPassword() {
        return password;
    }

    public String getSecCode() {
        return secCode;
    }

    public int getSex() {
        return sex;
    }

    public String getSid() {
        return sid;
    }

    public String getUserfilepath() {
        return userfilepath;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenIdForQQ(String openIdForQQ) {
        this.openIdForQQ = openIdForQQ;
    }


    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUserfilepath(String userfilepath) {
        this.userfilepath = userfilepath;
    }
}
