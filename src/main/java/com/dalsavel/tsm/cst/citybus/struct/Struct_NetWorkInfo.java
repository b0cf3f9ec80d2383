/*
 * Describes a network point by code and name, with result and message strings and the sales
 * consultants attached to it. writeToParcel and the Parcel constructor move networkCode,
 * networkName and then the SalesInfo list, in matching order. The list elements are rebuilt
 * through SalesInfo.CREATOR. result and message stay out of the Parcel.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalsavel.tsm.cst.citybus.adapter.SalesInfo;

import java.util.List;

public class Struct_NetWorkInfo implements Parcelable {

    /***
     * 网点ID
     */
    public String networkCode;

    /***
     * 网点名字
     */
    public String networkName;
    public String result;
    public String message;

    /***
     * 销售顾问信息
     */
    public List<SalesInfo> salesInfos;

    public Struct_NetWorkInfo(){

    }

    protected Struct_NetWorkInfo(Parcel in) {
        networkCode = in.readString();
        networkName = in.readString();
        // SalesInfo comes from the adapter package and must itself be Parcelable with a CREATOR
        // for this typed list to round-trip.
        salesInfos = in.createTypedArrayList(SalesInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(networkCode);
        dest.writeString(networkName);
        dest.writeTypedList(salesInfos);
    }

    public static final Creator<Struct_NetWorkInfo> CREATOR = new Creator<Struct_NetWorkInfo>() {
        @Override
        public Struct_NetWorkInfo createFromParcel(Parcel in) {
            return new Struct_NetWorkInfo(in);
        }

        @Override
        public Struct_NetWorkInfo[] newArray(int size) {
            return new Struct_NetWorkInfo[size];
        }
    };
}
