/*
 * Holds a banner response with a visibility flag, a background url, a success flag, a message and
 * a list of banner pictures. Only visible, written as a 1 or 0 byte, and bannerUrl go into the
 * Parcel. bannerPics, success and message are therefore left at their defaults on the copy that
 * CREATOR builds.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_NetWork_Banner implements Parcelable {

    /***
     * 是否显示
     */
    public boolean visible;

    /***
     * 背景地址
     */
    public String bannerUrl;
    public boolean success;
    public String message;

    /***
     * 数据
     */
    public List<NetworBannerPicBean> bannerPics;

    public Struct_NetWork_Banner(){

    }

    protected Struct_NetWork_Banner(Parcel in) {
        // Reads the visibility byte before the url string, the order writeToParcel writes them.
        visible = in.readByte() != 0;
        bannerUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(bannerUrl);
    }

    public static final Creator<Struct_NetWork_Banner> CREATOR = new Creator<Struct_NetWork_Banner>() {
        @Override
        public Struct_NetWork_Banner createFromParcel(Parcel in) {
            return new Struct_NetWork_Banner(in);
        }

        @Override
        public Struct_NetWork_Banner[] newArray(int size) {
            return new Struct_NetWork_Banner[size];
        }
    };
}
