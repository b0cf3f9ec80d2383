package com.dalsavel.tsm.citycard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One trade record of the card's e-purse, read from a READ RECORD reply (23 bytes and the status
 * word): serial (2), overdraft (3), amount in cents (4, hex), trade type (1: 02 top-up, 06 purchase,
 * 09 compound purchase), terminal (6), date yyyyMMdd (4), time HHmmss (3). A shorter reply leaves
 * the fields null.
 */
public class TradeRecord implements Parcelable {
	public String amount;
	public String tradeType;
	public String tradeDate;
	public String tradeTime;

	public TradeRecord(String record) {
		if (record != null && record.length() >= 46) {
			amount = record.substring(10, 18);
			tradeType = record.substring(18, 20);
			tradeDate = record.substring(32, 40);
			tradeTime = record.substring(40, 46);
		}
	}

	protected TradeRecord(Parcel in) {
		amount = in.readString();
		tradeType = in.readString();
		tradeDate = in.readString();
		tradeTime = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(amount);
		dest.writeString(tradeType);
		dest.writeString(tradeDate);
		dest.writeString(tradeTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TradeRecord> CREATOR = new Creator<TradeRecord>() {
		@Override
		public TradeRecord createFromParcel(Parcel in) {
			return new TradeRecord(in);
		}

		@Override
		public TradeRecord[] newArray(int size) {
			return new TradeRecord[size];
		}
	};
}
