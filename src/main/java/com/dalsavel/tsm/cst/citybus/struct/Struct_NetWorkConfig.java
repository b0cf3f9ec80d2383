/*
 * Holds a network configuration response: an enabled flag, a version number, a config name, a
 * success flag, a message and a list of NetWorkType entries. The Parcel form holds enabled as a
 * byte, then version, configName and the typed NetWorkType list. Each list element is rebuilt
 * through NetWorkType.CREATOR. success and message are not parcelled.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_NetWorkConfig implements Parcelable {

    public boolean enabled;
    public int version;
    public String configName;
    public boolean success;
    public String message;

    public List<NetWorkType> networkTypes;

    public Struct_NetWorkConfig(){

    }

    private Struct_NetWorkConfig(Parcel in) {
        // Any non-zero byte reads as true, matching the 1 or 0 byte that writeToParcel writes for
        // enabled.
        enabled = in.readByte() != 0;
        version = in.readInt();
        configName = in.readString();
        networkTypes = in.createTypedArrayList(NetWorkType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(version);
        dest.writeString(configName);
        dest.writeTypedList(networkTypes);
    }

    public static final Creator<Struct_NetWorkConfig> CREATOR = new Creator<Struct_NetWorkConfig>() {
        @Override
        public Struct_NetWorkConfig createFromParcel(Parcel in) {
            return new Struct_NetWorkConfig(in);
        }

        @Override
        public Struct_NetWorkConfig[] newArray(int size) {
            return new Struct_NetWorkConfig[size];
        }
    };
}
