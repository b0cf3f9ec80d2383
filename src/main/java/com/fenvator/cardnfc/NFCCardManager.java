package com.fenvator.cardnfc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

public class NFCCardManager {
	private static INFCCard mNFCCard;
	public static final String STANDARD_PBOC = "PBOC";
	public static final String STANDARD_OCTO = "OCTO";
	public static final String STANDARD_VICINTY = "VICINITY";
	
	/**
	 * Each inner array is one alternative: a tag matches if it offers IsoDep, NfcV or NfcF.
	 */
	public static String[][] TECHLISTS = null;
	public static IntentFilter[] FILTERS = null;
	
	static{
		try {
			TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() }, new String[] { NfcV.class.getName() }, new String[] { NfcF.class.getName() } };
			// The IntentFilter constructor with a MIME type throws a checked exception, hence the
			// try block.
			FILTERS = new IntentFilter[] {new IntentFilter("android.nfc.action.TECH_DISCOVERED", "*/*")};	
		} catch (Exception e) {
			ZLog.e("NFCCardManager Exception");
		}
	}
	
	/**
	 * Must run before any other method here; until then every call is a no-op returning null or
	 * false. After onNFCDestroy this field still points at the old instance until this is called
	 * again.
	 */
	public static void registNFCCard(Context context) {
		mNFCCard = NFCCardImpl.getInstance(context);
	}
	
	/**
	 * to init current card according to city code
	 * intent				--- the NFC tag intent
	 * cityCode				--- configured city code, may be null
	 * listener				--- the connection listener, may be null
	 */
	public static void initNFCCard(Intent intent, String cityCode, ICConnectListener listener) {
		if (mNFCCard != null) 
			mNFCCard.initNFCCard(intent, cityCode, listener);
	}
	
	/**
	 * Expected to be one of the STANDARD_ constants; other values are ignored when a card is
	 * initialised.
	 */
	public static void setCommonStandard(String pares) {
		if (mNFCCard != null) 
			mNFCCard.setCommonStandard(pares);
	}
	
	/**
	 *  to execu command responded by card
	 */
	public static byte[] execuCmd(String cmd) {
		if (mNFCCard != null) 
			return mNFCCard.execuCmd(cmd);
		return null;
	}
	
	/**
	 * set the city card handler
	 */
	public static void setCityCard(BaseCityCard card) {
		if (mNFCCard != null) 
			mNFCCard.setCityCard(card);
	}
	
	public static void onNFCDestroy() {
		if (mNFCCard != null) 
			mNFCCard.onNFCDestroy();
	}
	
	/**
	 * reset ic card tag is null
	 */
	public static void resetBasicTagNull() {
		if (mNFCCard != null) 
			mNFCCard.resetBasicTag();
	}
	
	/**
	 * to execu commands according to xml that are configured
	 */
	public static void excuXmlCmd() {
		if (mNFCCard != null) 
			mNFCCard.excuXmlCmd();
	}
	
	public static CityStruct getCityStruct() {
		if (mNFCCard != null)
			return mNFCCard.getCityStruct();
		return null;
	}
	
	public static BaseCityCard getCityCard() {
		if (mNFCCard != null)
			return mNFCCard.getCityCard();
		return null;
	}
	
	/**
	 * whether a card has been initialized
	 */
	public static boolean isIcFlag() {
		if (mNFCCard != null)
			return mNFCCard.isIcFlag();
		return false;
	}
	
	public static boolean isCityCode() {
		if (mNFCCard != null)
			return mNFCCard.isCityCode();
		return false;
	}
	
	public static boolean isNFCardIcTag() {
		if (mNFCCard != null)
			return mNFCCard.isNFCardIcTag();
		return false;
	}
}
