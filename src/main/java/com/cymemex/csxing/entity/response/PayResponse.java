package com.cymemex.csxing.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters handed over by the H5 page (JS goToPay); Gson maps the fields by name.
 */
public class PayResponse {
    private String appid;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    @SerializedName("package")
    private String packageX;
    private String paySign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getPaySign() {
        return paySign;
    }
}
