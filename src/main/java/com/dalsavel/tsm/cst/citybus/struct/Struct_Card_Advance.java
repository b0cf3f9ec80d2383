/*
 * Holds a card title and text, success and message strings, and a list of picture infos.
 * Parcelling carries only cardTitle and then cardText, so success, message and picInfos come back
 * null on an instance made by CREATOR.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Struct_Card_Advance  implements Parcelable {

    /***
     * 卡名标题
     */
    public String cardTitle;

    /***
     * 卡内容
     */
    public String cardText;
    public String success;
    public String message;

    /***
     * 图集信息
     */
    public List<CardPicInfosBean> picInfos;


    public Struct_Card_Advance(){

    }

    /**
     * Reads the two strings in the order writeToParcel writes them. A field added to one method
     * must be added to the other at the same position.
     */
    protected Struct_Card_Advance(Parcel in) {
        cardTitle = in.readString();
        cardText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardTitle);
        dest.writeString(cardText);
    }

    public static final Creator<Struct_Card_Advance> CREATOR = new Creator<Struct_Card_Advance>() {
        @Override
        public Struct_Card_Advance createFromParcel(Parcel in) {
            return new Struct_Card_Advance(in);
        }

        @Override
        public Struct_Card_Advance[] newArray(int size) {
            return new Struct_Card_Advance[size];
        }
    };
}
