/*
 * Holds one bound-card trade record as six strings and makes it Parcelable. writeToParcel writes
 * the fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back the same way.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定卡的一条交易记录（服务器 2008）：时间 yyyyMMddHHmmss，金额与余额单位为分。
 */
public class CardRecord implements Parcelable {

    public String cardNum;
    public String terminalNo;
    public String tradeTime;
    public String tradeAmount;
    public String type;
    public String balance;

    public CardRecord() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; all fields are strings, so a mismatch
     * silently swaps values rather than failing.
     */
    protected CardRecord(Parcel in) {
        cardNum = in.readString();
        terminalNo = in.readString();
        tradeTime = in.readString();
        tradeAmount = in.readString();
        type = in.readString();
        balance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNum);
        dest.writeString(terminalNo);
        dest.writeString(tradeTime);
        dest.writeString(tradeAmount);
        dest.writeString(type);
        dest.writeString(balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcelable machinery to rebuild records and arrays.
     */
    public static final Creator<CardRecord> CREATOR = new Creator<CardRecord>() {
        @Override
        public CardRecord createFromParcel(Parcel in) {
            return new CardRecord(in);
        }

        @Override
        public CardRecord[] newArray(int size) {
            return new CardRecord[size];
        }
    };
}
