/*
 * Holds a forwarding entry's url, icon, description, memo and summary, plus an untyped extra, and
 * makes it Parcelable. Only url, icon, desc and memo pass through writeToParcel and the Parcel
 * constructor, in that order. A copy rebuilt by CREATOR therefore has summary and extra null.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkBean implements Parcelable {

    /***
     * 转发的地址
     */
    public String url;

    /***
     * 转发图标
     */
    public String icon;

    /***
     * 转发描述
     */
    public String desc;

    /***
     * 备注
     */
    public String memo;

    /***
     * 概要
     */
    public String summary;

    /***
     * 扩展
     */
    public Object extra;

    public NetworkBean(){}

    /**
     * The read order must stay url, icon, desc, memo to line up with writeToParcel.
     */
    protected NetworkBean(Parcel in) {
        url = in.readString();
        icon = in.readString();
        desc = in.readString();
        memo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(desc);
        dest.writeString(memo);
    }

    public static final Creator<NetworkBean> CREATOR = new Creator<NetworkBean>() {
        @Override
        public NetworkBean createFromParcel(Parcel in) {
            return new NetworkBean(in);
        }

        @Override
        public NetworkBean[] newArray(int size) {
            return new NetworkBean[size];
        }
    };
}
