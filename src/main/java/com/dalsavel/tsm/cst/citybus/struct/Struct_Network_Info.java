/*
 * Holds one page of network point results: the list of NetWorkInfo items, whether more pages
 * follow, a total, the next page key, and success and message fields. The Parcel form carries the
 * list first, then hasMore as a byte, then total and nextPage. NetWorkInfo.CREATOR handles each
 * element of the list. success and message are not carried.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_Network_Info implements Parcelable {

    /***
     * 数据
     */
    public List<NetWorkInfo> networkInfos;
    /***
     * 是否有更多页
     */
    public boolean hasMore;
    /***
     * 总页数
     */
    public int total;
    /***
     * 下一页
     */
    public String nextPage;
    public boolean success;
    public String message;
    
    public Struct_Network_Info(){
        
    }

    protected Struct_Network_Info(Parcel in) {
        networkInfos = in.createTypedArrayList(NetWorkInfo.CREATOR);
        // This byte follows the whole typed list in the Parcel, so the list must stay first on
        // both the write and read sides.
        hasMore = in.readByte() != 0;
        total = in.readInt();
        nextPage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(networkInfos);
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeInt(total);
        dest.writeString(nextPage);
    }

    public static final Creator<Struct_Network_Info> CREATOR = new Creator<Struct_Network_Info>() {
        @Override
        public Struct_Network_Info createFromParcel(Parcel in) {
            return new Struct_Network_Info(in);
        }

        @Override
        public Struct_Network_Info[] newArray(int size) {
            return new Struct_Network_Info[size];
        }
    };
}
