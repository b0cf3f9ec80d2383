package com.dalsavel.tsm.citycard.bean;

/**
 * The outcome of running an APDU list: the last APDU sent, its reply data and status word, and how
 * many APDUs answered 9000.
 */
public class CardPOR {
	private String lastApdu;
	private String lastData;
	private String lastApduSW;
	private String APDUSum = "0";

	public void setLastApdu(String lastApdu) {
		this.lastApdu = lastApdu;
	}

	public void setLastData(String lastData) {
		this.lastData = lastData;
	}

	public String getLastApduSW() {
		return lastApduSW;
	}

	public void setLastApduSW(String lastApduSW) {
		this.lastApduSW = lastApduSW;
	}

	public void setAPDUSum(String APDUSum) {
		this.APDUSum = APDUSum;
	}

	@Override
	public String toString() {
		return "CardPOR{lastApdu=" + lastApdu + ", lastData=" + lastData + ", lastApduSW=" + lastApduSW
				+ ", APDUSum=" + APDUSum + "}";
	}
}
