/*
 * Shared message texts shown for card errors, and the AID of the Bluetooth card.
 */
package com.dalsavel.tsm.blecitycard;

public class BleCityCard {

	public static final String MSG_CARD_YICHANG = "卡片状态异常，请与客服000-0000000联系解决";
	public static final String MSG_CARD_KAIKA = "充值前请使用示例APP开通卡片";
	public static final String MSG_CARD_TYPE = "卡片异常，请退出重试！";

	/** 蓝牙卡片 */
	public static String AID = "A00000059807560001";

}
