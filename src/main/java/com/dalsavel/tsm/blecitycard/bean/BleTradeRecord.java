/*
 * Builds records from a record string or a Parcel through TradeRecord's constructors and adds no
 * state. CREATOR lets parcels unpack as BleTradeRecord instead of the base type.
 */
package com.dalsavel.tsm.blecitycard.bean;

import android.os.Parcel;

import com.dalsavel.tsm.citycard.bean.TradeRecord;

/**
 * One trade record read over Bluetooth; the same record as TradeRecord.
 */
public class BleTradeRecord extends TradeRecord {

	public BleTradeRecord(String record) {
		super(record);
	}

	protected BleTradeRecord(Parcel in) {
		super(in);
	}

	public static final Creator<BleTradeRecord> CREATOR = new Creator<BleTradeRecord>() {
		@Override
		public BleTradeRecord createFromParcel(Parcel in) {
			return new BleTradeRecord(in);
		}

		@Override
		public BleTradeRecord[] newArray(int size) {
			return new BleTradeRecord[size];
		}
	};
}
