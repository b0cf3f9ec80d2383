package com.dalsavel.tsm.citycard;

import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.fenvator.cardnfc.BaseCityCard;

import java.util.ArrayList;

/**
 * A city's card reader as the screens and presenters use it: card data through getCardInfo, its
 * display forms, and running a server's APDU list.
 */
public abstract class CityCompatible extends BaseCityCard {

	/** Sends the APDUs in order and stops at the first reply whose status word is not 9000. */
	public abstract CardPOR transceiveApduList(ArrayList<String> apdus, String aid);

	public abstract CardPOR transceiveApduList(ArrayList<String> apdus, int mode, String aid);

	public abstract String getCardBalance(String balance);

	public abstract String getCardSerial(String serial);

	public abstract String getCardNum(String num);

	/** Whether the card application can be reached; readers of the SIM card ask the channel. */
	public boolean appIsExist() {
		return false;
	}

	/** Null when the card may be topped up, else the reason it may not. */
	public String jugementCardType() {
		return null;
	}

	/** The status word of a hex reply (its last four digits); "8800" when there is no reply. */
	public String getSW(String resp) {
		if (resp == null || resp.length() < 4) {
			return "8800";
		}
		return resp.substring(resp.length() - 4);
	}
}
