package com.dalsavel.tsm.blecitycard;

import com.dalsavel.tsm.blecitycard.bean.BleCardPOR;
import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;

import java.util.ArrayList;

/**
 * A city's card handler over Bluetooth as the screens and presenters use it: card data through
 * getCardInfo, its display forms, and running a server's APDU list.
 */
public abstract class BleCityCompatible extends BleBaseCityCard {

	/** Sends the APDUs in order and stops at the first reply whose status word is not 9000. */
	public abstract BleCardPOR transceiveApduList(ArrayList<String> apdus, String aid);

	public abstract BleCardPOR transceiveApduList(ArrayList<String> apdus, int mode, String aid);

	public abstract String getCardBalance(String balance);

	public abstract String getCardNum(String num);

	public abstract String getCardSerial(String serial);

	/** Null when the card may be topped up, else the reason it may not. */
	public String jugementCardType() {
		return null;
	}

	/** Whether the card application can be reached. */
	public boolean appIsExist() {
		return false;
	}

	/** The status word of a hex reply (its last four digits); "8800" when there is no reply. */
	public String getSW(String resp) {
		if (resp == null || resp.length() < 4) {
			return "8800";
		}
		return resp.substring(resp.length() - 4);
	}
}
