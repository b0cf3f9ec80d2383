/*
 * Holds one service-outlet banner picture as a Parcelable. It has the same fields and parcel order
 * as CardPicInfosBean, except that the picture address is named imageUrl, and writeToParcel and
 * the Parcel constructor must stay in step.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner picture of the service-outlet screen (reply 1033).
 */
public class NetworBannerPicBean implements Parcelable {
    public String imageUrl;
    public String outUrl;
    public String showTypeName;
    public int showType;
    public int isWechatPay;
    public String wechatAddress;

    public NetworBannerPicBean() {
    }

    /**
     * Three strings, two ints, then one string: reading the wrong type, or reading in the wrong
     * place, corrupts every field after it.
     */
    protected NetworBannerPicBean(Parcel in) {
        imageUrl = in.readString();
        outUrl = in.readString();
        showTypeName = in.readString();
        showType = in.readInt();
        isWechatPay = in.readInt();
        wechatAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(outUrl);
        dest.writeString(showTypeName);
        dest.writeInt(showType);
        dest.writeInt(isWechatPay);
        dest.writeString(wechatAddress);
    }

    /**
     * Rebuilds instances and arrays for the Parcelable machinery.
     */
    public static final Creator<NetworBannerPicBean> CREATOR = new Creator<NetworBannerPicBean>() {
        @Override
        public NetworBannerPicBean createFromParcel(Parcel in) {
            return new NetworBannerPicBean(in);
        }

        @Override
        public NetworBannerPicBean[] newArray(int size) {
            return new NetworBannerPicBean[size];
        }
    };
}
