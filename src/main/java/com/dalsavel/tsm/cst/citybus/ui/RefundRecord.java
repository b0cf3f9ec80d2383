/*
 * Holds one refundable order as six strings and makes it Parcelable. writeToParcel and the Parcel
 * constructor, reached through CREATOR, use the same declaration order.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条可退款订单：state "0" 不可退款，"1" 可退款，"2" 退款中，"3" 已退款；金额单位为分。
 */
public class RefundRecord implements Parcelable {

    /**
     * Kept as text, so checks must compare against strings such as "1", not numbers.
     */
    public String state;
    public String amount;
    public String serialNumber;
    public String payOrder;
    public String cardNumber;
    public String refundTime;

    public RefundRecord() {
    }

    /**
     * Must read in the order writeToParcel writes, or state, amount and the other strings end up
     * in the wrong fields.
     */
    protected RefundRecord(Parcel in) {
        state = in.readString();
        amount = in.readString();
        serialNumber = in.readString();
        payOrder = in.readString();
        cardNumber = in.readString();
        refundTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
        dest.writeString(amount);
        dest.writeString(serialNumber);
        dest.writeString(payOrder);
        dest.writeString(cardNumber);
        dest.writeString(refundTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds records and arrays for the Parcelable machinery.
     */
    public static final Creator<RefundRecord> CREATOR = new Creator<RefundRecord>() {
        @Override
        public RefundRecord createFromParcel(Parcel in) {
            return new RefundRecord(in);
        }

        @Override
        public RefundRecord[] newArray(int size) {
            return new RefundRecord[size];
        }
    };
}
