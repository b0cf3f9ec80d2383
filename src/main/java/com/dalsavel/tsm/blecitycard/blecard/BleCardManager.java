/*
 * Static facade over the card singleton: each method forwards to the IBleCard read once when this
 * class is initialised, and returns null or false if that reference is null. A caller registers
 * with a context and optional city code, activates a configured device with initBlueHelper, can
 * install a handler with setBleCityCard, then runs tagged transactions with execuBleXmlCmd or
 * single commands with execuBleCmd and execuBleAidCmd.
 */
package com.dalsavel.tsm.blecitycard.blecard;

import android.content.Context;

public class BleCardManager {
	/**
	 * Read once at class initialisation; unRegistSmartCardServer does not refresh it, so later
	 * calls keep reaching this same instance.
	 */
	private static IBleCard mIBleCard = BleCardImpl.getInstance();

	/***
	 * 注册服务
	 * 
	 * @param context
	 *            上下文
	 * @param citycode
	 *            城市代码
	 */
	public static void registBleCardServer(Context context, String citycode) {
		if (mIBleCard != null) {
			mIBleCard.registBleCardServer(context, citycode);
		}
	}

	public static void registBleCardServer(Context context, String citycode,
			BleConnectListener listen) {
		if (mIBleCard != null) {
			mIBleCard.registBleCardServer(context, citycode, listen);
		}
	}

	/**
	 * 注册城市卡片界面显示回调
	 * 
	 * @param baseCity
	 */
	public static void setBleCityCard(BleBaseCityCard baseCity) {
		if (mIBleCard != null) {
			// Registration and initBlueHelper choose a city and can replace or clear the handler,
			// so setting it after them keeps it in place.
			mIBleCard.setBleCityCard(baseCity);
		}
	}

	/***
	 * 注销
	 */
	public static void unRegistSmartCardServer() {
		if (mIBleCard != null) {
			mIBleCard.unRegistBleCardServer();
		}
	}

	/**
	 * 操作智能卡,只给通道操作，对应xml 中的excu 指令，涉及卡的交易事务
	 * 
	 * @param aid
	 */
	public static void execuBleXmlCmd(String aid) {
		if (mIBleCard != null) {
			mIBleCard.execuBleXmlCmd(aid);
		}
	}

	/**
	 * 操作对应硬件动作
	 * 
	 * @param aid
	 * @param apduCmd
	 */
	public static String execuBleCmd(String aid, String apduCmd) {
		if (mIBleCard != null) {
			return mIBleCard.execuBleCmd(aid, apduCmd);
		}
		return null;
	}

	/***
	 * 关闭智能卡
	 */
	public static void closeChannel() {
		if (mIBleCard != null) {
			mIBleCard.closeChannel();
		}
	}

	/**
	 * 是否有已连接的蓝牙卡片设备（读卡器或手环）
	 */
	public static boolean isConnected() {
		return mIBleCard != null && mIBleCard.isConnected();
	}

	/**
	 * 通道判定是否开启
	 * 
	 * @param aid
	 */
	public static boolean jugementOpenChannel(String aid) {

		if (mIBleCard != null) {
			return mIBleCard.jugementOpenChannel(aid);
		}

		return false;
	}

	public static BleBaseCityCard getBaseCityBleCard() {
		if (mIBleCard != null) {
			return mIBleCard.getBaseCityCard();
		}

		return null;
	}

	/**
	 * 通道发送apdu指令
	 * 
	 * @param protocolCmd
	 *            apdu指令字符串
	 */
	public static String execuBleAidCmd(String protocolCmd) {
		if (mIBleCard != null) {
			return mIBleCard.execuBleAidCmd(protocolCmd);
		}

		return null;
	}

	/**
	 * 获取当前城市的配置数据
	 */
	public static BleCityStruct getCityBleStruct(){
		if (mIBleCard != null) {
			return mIBleCard.getBleCityStruct();
		}
		return null;		
	}

	public static void initBlueHelper(String deviceName, Object object,
			String citycode) {
		if (mIBleCard != null) {			
			mIBleCard.initBlueHelper(deviceName, object, citycode);
		}
	}

}
