package com.dalsavel.tsm.blecitycard.blecard;

/**
 * BleCardImpl stores this listener when the three-argument registBleCardServer is called.
 */
public interface BleConnectListener {
	/**
	 * 连接提醒
	 * 
	 * @param isConnected
	 *            通信连接状态
	 */
	public void onSEConnection(boolean isConnected);

}
