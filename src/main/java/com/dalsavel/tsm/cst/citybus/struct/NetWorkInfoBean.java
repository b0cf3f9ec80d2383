/*
 * Carries a network point's id and description between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor, which is reached through CREATOR, must handle the two
 * strings in the same order.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class NetWorkInfoBean implements Parcelable {
    /***
     * 网点ID
     */
    public String netWorkId;

    /***
     * 网点描述
     */
    public String netWorkDesc;

    public NetWorkInfoBean(){}

    /**
     * Reads netWorkId and then netWorkDesc, the order writeToParcel writes them. Swapping either
     * side would cross the two values.
     */
    protected NetWorkInfoBean(Parcel in) {
        netWorkId = in.readString();
        netWorkDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(netWorkId);
        dest.writeString(netWorkDesc);
    }

    public static final Creator<NetWorkInfoBean> CREATOR = new Creator<NetWorkInfoBean>() {
        @Override
        public NetWorkInfoBean createFromParcel(Parcel in) {
            return new NetWorkInfoBean(in);
        }

        @Override
        public NetWorkInfoBean[] newArray(int size) {
            return new NetWorkInfoBean[size];
        }
    };
}
