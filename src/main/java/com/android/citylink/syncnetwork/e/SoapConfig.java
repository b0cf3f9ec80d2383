package com.android.citylink.syncnetwork.e;

/**
 * Settings of the network library.
 */
public class SoapConfig {
	/** When true, every request and reply is written to the log under the tag "SyncNet". */
	public static boolean debugEnabled = false;
}
