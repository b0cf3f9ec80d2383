/*
 * Describes one network type entry, with a numeric type, code and level, label and title strings,
 * and an enabled flag, and moves it through a Parcel. Only CREATOR uses the private Parcel
 * constructor. That constructor reads the fields in the order writeToParcel writes them: type,
 * label, code, title, level, then the flag.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class NetWorkType implements Parcelable {

    public int type;
    public String label;
    public int code ;
    public String title;
    public int level;
    public boolean enabled=false;

    public NetWorkType(){

    }

    private NetWorkType(Parcel in) {
        type = in.readInt();
        label = in.readString();
        code = in.readInt();
        title = in.readString();
        level = in.readInt();
        enabled = in.readInt()==0?false:true;
    }

    /**
     * Sets only title, level and enabled. type and code stay 0, and label stays null.
     */
    public NetWorkType(String title, int level, boolean enable) {
        this.title = title;
        this.level = level;
        this.enabled=enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(label);
        dest.writeInt(code);
        dest.writeString(title);
        dest.writeInt(level);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<NetWorkType> CREATOR = new Creator<NetWorkType>() {
        @Override
        public NetWorkType createFromParcel(Parcel in) {
            return new NetWorkType(in);
        }

        @Override
        public NetWorkType[] newArray(int size) {
            return new NetWorkType[size];
        }
    };
}
