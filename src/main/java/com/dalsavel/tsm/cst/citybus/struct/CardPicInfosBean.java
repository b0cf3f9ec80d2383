/*
 * Holds one recharge-hub banner picture so it can travel inside Intents or Bundles as a
 * Parcelable. writeToParcel writes the six fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner picture of the recharge hub (reply 1034): image url, link and how a tap opens it.
 */
public class CardPicInfosBean implements Parcelable {
    public String picUrl;
    public String outUrl;
    public String showTypeName;
    public int showType;
    public int isWechatPay;
    public String wechatAddress;

    public CardPicInfosBean() {
    }

    /**
     * Reads must follow writeToParcel exactly, strings and ints alike; adding or moving a field in
     * one method but not the other shifts every later value.
     */
    protected CardPicInfosBean(Parcel in) {
        picUrl = in.readString();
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
        dest.writeString(picUrl);
        dest.writeString(outUrl);
        dest.writeString(showTypeName);
        dest.writeInt(showType);
        dest.writeInt(isWechatPay);
        dest.writeString(wechatAddress);
    }

    /**
     * CREATOR is the static field the Parcelable machinery looks up to rebuild single instances
     * and arrays.
     */
    public static final Creator<CardPicInfosBean> CREATOR = new Creator<CardPicInfosBean>() {
        @Override
        public CardPicInfosBean createFromParcel(Parcel in) {
            return new CardPicInfosBean(in);
        }

        @Override
        public CardPicInfosBean[] newArray(int size) {
            return new CardPicInfosBean[size];
        }
    };
}
