package com.cymemex.csxing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the function grids: a tab title row (isTitle) or a function that opens
 * AppConfig.pagesUrl + router. Gson maps the fields by name to the keys of the assets
 * allData.txt/selData.txt and of the server's customModuleSel/customModuleAll; it is Parcelable
 * so the lists travel in Intents.
 */
public class FunctionItem implements Parcelable {
    public String name;
    /** mipmap name of the icon, looked up with getIdentifier */
    public String imageUrl;
    public String router;
    public boolean isTitle;
    public boolean isSelect;
    public boolean isNew;
    public String color;

    public FunctionItem(String name, boolean isTitle) {
        this.name = name;
        this.isTitle = isTitle;
    }

    public FunctionItem(String name, boolean isSelect, String imageUrl, String color) {
        this.name = name;
        this.isSelect = isSelect;
        this.imageUrl = imageUrl;
        this.color = color;
    }

    protected FunctionItem(Parcel in) {
        name = in.readString();
        imageUrl = in.readString();
        router = in.readString();
        isTitle = in.readByte() != 0;
        isSelect = in.readByte() != 0;
        isNew = in.readByte() != 0;
        color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(router);
        dest.writeByte((byte) (isTitle ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeString(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FunctionItem> CREATOR = new Creator<FunctionItem>() {
        @Override
        public FunctionItem createFromParcel(Parcel in) {
            return new FunctionItem(in);
        }

        @Override
        public FunctionItem[] newArray(int size) {
            return new FunctionItem[size];
        }
    };
}
