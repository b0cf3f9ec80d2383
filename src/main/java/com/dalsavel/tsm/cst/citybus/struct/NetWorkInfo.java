/*
 * Carries one service outlet's seven text fields between screens as a Parcelable. writeToParcel
 * writes them in declaration order, and the Parcel constructor, used by CREATOR, reads them back
 * in that same order.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service outlet (reply 1032).
 */
public class NetWorkInfo implements Parcelable {
    public String networkName;
    public String address;
    public String coordinate;
    public String phone;
    public String serviceTime;
    public String company;
    public String serviceTypeName;

    public NetWorkInfo() {
    }

    /**
     * All seven fields are strings, so order is the only rule: it must match writeToParcel field
     * for field, or values land in the wrong members without any error.
     */
    protected NetWorkInfo(Parcel in) {
        networkName = in.readString();
        address = in.readString();
        coordinate = in.readString();
        phone = in.readString();
        serviceTime = in.readString();
        company = in.readString();
        serviceTypeName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(networkName);
        dest.writeString(address);
        dest.writeString(coordinate);
        dest.writeString(phone);
        dest.writeString(serviceTime);
        dest.writeString(company);
        dest.writeString(serviceTypeName);
    }

    /**
     * Looked up by the Parcelable machinery to rebuild single outlets and arrays of them.
     */
    public static final Creator<NetWorkInfo> CREATOR = new Creator<NetWorkInfo>() {
        @Override
        public NetWorkInfo createFromParcel(Parcel in) {
            return new NetWorkInfo(in);
        }

        @Override
        public NetWorkInfo[] newArray(int size) {
            return new NetWorkInfo[size];
        }
    };
}
