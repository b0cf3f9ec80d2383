/*
 * Carries one card-application or report-loss record as seven string fields in a Parcelable.
 * writeToParcel writes them in declaration order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order, so records survive being passed between screens.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card-application or report-loss record (replies 2005, 2006).
 */
public class ServiceRecordlistBean implements Parcelable {
    public String cardType;
    public String pName;
    public String pNo;
    public String serial;
    public String time;
    public String serviceType;
    public String status;

    public ServiceRecordlistBean() {
    }

    /**
     * The order must mirror writeToParcel exactly; because every field is a string, a mismatch
     * would not fail but would silently swap values such as serial and time.
     */
    protected ServiceRecordlistBean(Parcel in) {
        cardType = in.readString();
        pName = in.readString();
        pNo = in.readString();
        serial = in.readString();
        time = in.readString();
        serviceType = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(pName);
        dest.writeString(pNo);
        dest.writeString(serial);
        dest.writeString(time);
        dest.writeString(serviceType);
        dest.writeString(status);
    }

    /**
     * Static CREATOR that the Parcelable machinery uses to build single records and arrays.
     */
    public static final Creator<ServiceRecordlistBean> CREATOR = new Creator<ServiceRecordlistBean>() {
        @Override
        public ServiceRecordlistBean createFromParcel(Parcel in) {
            return new ServiceRecordlistBean(in);
        }

        @Override
        public ServiceRecordlistBean[] newArray(int size) {
            return new ServiceRecordlistBean[size];
        }
    };
}
