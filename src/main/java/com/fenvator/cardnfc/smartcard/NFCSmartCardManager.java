/*
 * A static facade that forwards every call to one INFCSmartCard delegate, which is created as the
 * NFCSmartCardImpl singleton when the class loads. isSelectExternDeviceService(true) swaps the
 * delegate for the instance returned by ExternDeviceImpl.getInstance(), and all later calls go
 * there. Each forwarder checks the delegate for null and returns null or false, or does nothing.
 */
package com.fenvator.cardnfc.smartcard;

import android.content.Context;

import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.service.ExternDeviceImpl;

public class NFCSmartCardManager {

	/**
	 * Set once at class load; only isSelectExternDeviceService reassigns it.
	 */
	private static INFCSmartCard mInfcSmartCard = NFCSmartCardImpl.getInstance();

	public static void setSmartCityCard(BaseCityCard mCityCard) {
		if (mInfcSmartCard != null)
			mInfcSmartCard.setSmartCityCard(mCityCard);
	}

	public static BaseCityCard getBaseCitySmartCard() {
		if (mInfcSmartCard == null)
			return null;
		else
			return mInfcSmartCard.getBaseCitySmartCard();
	}

	public static void closeChannel() {
		if (mInfcSmartCard != null) {
			mInfcSmartCard.closeChannel();
		}
	}

	public static CitySmartStruct getCitySmartStruct() {
		if (mInfcSmartCard == null) {
			return null;
		} else {
			return mInfcSmartCard.getCitySmartStruct();
		}
	}

	/**
	 * @param markCmd
	 *            此参数为XML配置文件中services 标签下的 markCmd 字段的值
	 */
	public static void initConfigCity(String markCmd) {
		if (mInfcSmartCard != null)
			mInfcSmartCard.initConfigCity(markCmd);
	}

	/**
	 * Passing false leaves the current delegate in place, so this method gives no way back to
	 * NFCSmartCardImpl.
	 */
	public static void isSelectExternDeviceService(boolean isSelect) {
		if (isSelect == true) {
			mInfcSmartCard = null;
			mInfcSmartCard = ExternDeviceImpl.getInstance();
		}
	}

	public static boolean jugementOpenChannel(String AID) {

		if (mInfcSmartCard != null)
			return mInfcSmartCard.jugementOpenChannel(AID);
		return false;
	}

	/**
	 * @param markCmd
	 *            此参数为XML配置文件中services 标签下的 markCmd 字段的值
	 */
	public static void registSmartCardServer(Context mContext, String markCmd) {
		if (mInfcSmartCard != null)
			mInfcSmartCard.registSmartCardServer(mContext, markCmd);
	}

	public static void unRegistSmartCardServer() {
		if (mInfcSmartCard != null)
			mInfcSmartCard.unRegistSmartCardServer();
	}

	/**
	 * @param markCmd
	 *            此参数为XML配置文件中services 标签下的 markCmd 字段的值
	 */
	public static void registSmartCardServer(Context mContext, String markCmd, SEConnectListen listen) {
		if (mInfcSmartCard != null)
			mInfcSmartCard.registSmartCardServer(mContext, markCmd, listen);
	}

	/**
	 * Returns the delegate's raw response bytes, or null when no delegate is set.
	 */
	public static byte[] exeuSmartCmd(String aid, String cmd) {

		if (mInfcSmartCard != null) {
			return mInfcSmartCard.exeuSmartCmd(aid, cmd);
		} else
			return null;
	}

	public static void exeuSmartXmlCmd(String aid) {
		if (mInfcSmartCard != null) {
			mInfcSmartCard.exeuSmartXmlCmd(aid);
		}
	}
}
