/*
 * Holds a labelled, hinted list of service records plus response message and status strings. It
 * parcels label, hint and the records list in that order. The list goes out through writeTypedList
 * and comes back through ServiceRecordlistBean.CREATOR, so each element is parcelled by its own
 * class. respMsg and respStatus are not written.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_MakeRecord implements Parcelable {

    /***
     * 标签
     */
    public String label;
    /***
     * 提示
     */
    public String hint;
    public String respMsg;
    public String respStatus;

    /***
     * 内容
     */
    public List<ServiceRecordlistBean> records;

    public Struct_MakeRecord(){

    }

    protected Struct_MakeRecord(Parcel in) {
        label = in.readString();
        hint = in.readString();
        // A null records list is written as a -1 length and read back as null, so a null list
        // survives the round trip.
        records = in.createTypedArrayList(ServiceRecordlistBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(hint);
        dest.writeTypedList(records);
    }

    public static final Creator<Struct_MakeRecord> CREATOR = new Creator<Struct_MakeRecord>() {
        @Override
        public Struct_MakeRecord createFromParcel(Parcel in) {
            return new Struct_MakeRecord(in);
        }

        @Override
        public Struct_MakeRecord[] newArray(int size) {
            return new Struct_MakeRecord[size];
        }
    };
}
