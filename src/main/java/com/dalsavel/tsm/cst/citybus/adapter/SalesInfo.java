/*
 * Parcelable holder for a sales outlet's name and address, so that outlets can be put into a
 * Bundle or Intent; both fields are public and may be null.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个售卡网点：名称与地址（服务器 1030 的 Name、Address）。
 */
public class SalesInfo implements Parcelable {

    public String name;
    public String address;

    public SalesInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, name then address, so the two
     * methods must always change together.
     */
    protected SalesInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SalesInfo> CREATOR = new Creator<SalesInfo>() {
        @Override
        public SalesInfo createFromParcel(Parcel in) {
            return new SalesInfo(in);
        }

        @Override
        public SalesInfo[] newArray(int size) {
            return new SalesInfo[size];
        }
    };
}
