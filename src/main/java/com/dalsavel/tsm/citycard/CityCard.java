/*
 * Holds the city card application identifier and the user-facing card error messages as shared
 * constants.
 */
package com.dalsavel.tsm.citycard;

public class CityCard {
	// 城市卡AID
	public static String AID = "A00000059807560001";

	/**
	 * Tells the user to activate the card before topping it up.
	 */
	public static final String MSG_CARD_KAIKA = "充值前请使用鹏淘APP开通卡片";

	public static final String MSG_CARD_TYPE= "卡片异常，请退出重试！";

	public static final String MSG_CARD_YICHANG = "卡片状态异常，请与客服000-0000000联系解决";
}
