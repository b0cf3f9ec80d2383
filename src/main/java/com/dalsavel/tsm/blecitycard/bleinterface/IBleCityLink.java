package com.dalsavel.tsm.blecitycard.bleinterface;

import android.content.Context;

/**
 * A Bluetooth card device (reader or wristband) as BleCardImpl uses it; the class is named in
 * blecard_configuration (devicehandle) and needs a public no-argument constructor. Commands are
 * answered synchronously.
 */
public interface IBleCityLink {

	/** Attaches the device; transport is what the device's SDK hands over, and may be null. */
	void initBlueHelper(Context context, Object transport);

	boolean isConnected();

	/** Sends an APDU to the application aid (null: the current one); upper-case hex reply with its status word, or null. */
	String executeCmd(String aid, String apdu);

	String executeCmd(String apdu);
}
