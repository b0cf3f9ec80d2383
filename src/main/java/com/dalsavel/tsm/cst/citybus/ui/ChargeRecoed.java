/*
 * Holds one online recharge order as six strings and makes it Parcelable. writeToParcel and the
 * Parcel constructor, reached through CREATOR, handle the fields in the same declaration order.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条在线充值订单（服务器充值记录）：金额单位为分，tradeResult 为“交易成功”/“交易失败”。
 */
public class ChargeRecoed implements Parcelable {

    public String cardNum;
    public String tradeTime;
    public String serialNum;
    public String amount;
    public String tradeResult;
    public String payOrder;

    public ChargeRecoed() {
    }

    /**
     * Mirrors writeToParcel field for field; moving one read would put, for example, the amount
     * into serialNum with no error raised.
     */
    protected ChargeRecoed(Parcel in) {
        cardNum = in.readString();
        tradeTime = in.readString();
        serialNum = in.readString();
        amount = in.readString();
        tradeResult = in.readString();
        payOrder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNum);
        dest.writeString(tradeTime);
        dest.writeString(serialNum);
        dest.writeString(amount);
        dest.writeString(tradeResult);
        dest.writeString(payOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by the Parcelable machinery to rebuild orders and arrays of them.
     */
    public static final Creator<ChargeRecoed> CREATOR = new Creator<ChargeRecoed>() {
        @Override
        public ChargeRecoed createFromParcel(Parcel in) {
            return new ChargeRecoed(in);
        }

        @Override
        public ChargeRecoed[] newArray(int size) {
            return new ChargeRecoed[size];
        }
    };
}
