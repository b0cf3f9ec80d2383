/*
 * Declares how a secure element is reached by application id: registering and unregistering the
 * backing service, picking a city configuration by its mark_cmd value, opening channels, and
 * sending single commands or configured command batches.
 */
package com.fenvator.cardnfc.smartcard;

import android.content.Context;

import com.fenvator.cardnfc.BaseCityCard;

public interface INFCSmartCard {

	public void setSmartCityCard(BaseCityCard mCityCard);

	public BaseCityCard getBaseCitySmartCard();

	void closeChannel();

	CitySmartStruct getCitySmartStruct();

	/**
	 * @param markCmd
	 *            此参数为XML配置文件中services 标签下的 markCmd 字段的值
	 */
	public void initConfigCity(String markCmd);

	public boolean jugementOpenChannel(String aid);

	public void registSmartCardServer(Context mContext, String markCmd);

	public void unRegistSmartCardServer();

	public void registSmartCardServer(Context mContext, String markCmd, SEConnectListen listen);

	public byte[] exeuSmartCmd(String aid, String cmd);

	public void exeuSmartXmlCmd(String aid);
}
