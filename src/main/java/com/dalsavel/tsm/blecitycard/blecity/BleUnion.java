/*
 * Reads a card over a Bluetooth channel and fills an Android Message. getCardInfo runs
 * "city_file_cmd" through initial(), then, for each item, puts one key in mXmlCmdKey and calls
 * BleCardManager.execuBleXmlCmd. excutCmdResponse stores the reported responses in fields that
 * getCardInfo reads back. The serial and the card number are each built from two responses that
 * must be handled in a set order. transceiveApduList drops select-by-name commands and sends the
 * rest to the given ADF.
 */
package com.dalsavel.tsm.blecitycard.blecity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavel.tsm.blecitycard.BleCityCard;
import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.bean.BleCardPOR;
import com.dalsavel.tsm.blecitycard.bean.BleTradeRecord;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.blecitycard.blecard.BleCityStruct;
import com.dalsavel.tsm.blecitycard.utils.ByteUtils;
import com.dalsavel.tsm.blecitycard.utils.FormatUtils;
import com.dalsavel.tsm.blecitycard.utils.ZLogble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleUnion extends BleCityCompatible {
	public static final String Aid = "A00000059807560001";

	/**
	 * Keys for the next XML command run, shared with excutXMLSelectedCmd and rewritten before each
	 * run.
	 */
	private List<String> mXmlCmdKey = null;

	/**
	 * Changed only when "city_file_cmd" reports the reply to "00A40000021001" or "00A40000023F01";
	 * initial() does not reset it, so if neither is reported, the value from an earlier run
	 * stands.
	 */
	private boolean mSelectFile = true;
	private String mAppSerial = null;
	private String mCardNum = null;
	private String mAppCityCode = null;
	private String mCardCityCode = null;
	private String mTerminalNo = null;
	private String mBlance = null;
	private ArrayList<BleTradeRecord> mLocalRecode = null;
	private ArrayList<BleTradeRecord> mOtherRecode = null;
	private ArrayList<BleTradeRecord> mChargeRecode = null;

	public BleUnion() {
		mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
	}

	private boolean initial() {
		mXmlCmdKey.add(0, "city_file_cmd");
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
		return mSelectFile;
	}

	/**
	 * A "00A404" prefix is the ISO 7816 SELECT by name; cmd must not be null.
	 */
	private boolean isSelectCommand(String cmd) {
		return cmd.startsWith("00A404");
	}

    private void readRecode(String recode) {
        mXmlCmdKey.clear();
        mXmlCmdKey.add(recode);
        BleCardManager.execuBleXmlCmd(BleCityCard.AID);
    }

    /**
     * 读取交易记录
     */
    private ArrayList<BleTradeRecord> readRecord(String recode) {
        // Reads at most ten records with the fixed "0417" tail, only after a gating response
        // ending in "9000". It stops at the first empty, non-"9000" or all-zero reply and keeps
        // every other record without type filtering. The local, remote and charge lists therefore
        // differ only in the gating response passed in.
        ArrayList<BleTradeRecord> transRecord = new ArrayList<BleTradeRecord>();
        if (recode != null && recode.endsWith("9000")) {
            String apdu = null;
            String response = null;
            for (int i = 1; i < 11; i++) {
                apdu = "00B2" + ByteUtils.getHex(new Byte(i + "").byteValue()) + "0417";
                response = BleCardManager.execuBleCmd(BleCityCard.AID, apdu);
                
                if (TextUtils.isEmpty(response)) {
                    break;
                }
                else if (!response.endsWith("9000")) {
                    break;
                }
                else if (response.equals("00000000000000000000000000000000000000000000009000")) {
                    break;
                }
                else {
                	transRecord.add(new BleTradeRecord(response));
                }
            }
        }
        return transRecord;
	}

	/**
	 * Each getter returns the field left by excutCmdResponse; without a reported response it holds
	 * an earlier list, or null.
	 */
	private ArrayList<BleTradeRecord> getmLocalRecode() {
		readRecode("local_recoder");
		return mLocalRecode;
	}

	private ArrayList<BleTradeRecord> getmOtherRecode() {
		readRecode("remove_recoder");
		return mOtherRecode;
	}

	private ArrayList<BleTradeRecord> getmChargeRecode() {
		readRecode("charge_recode");
		return mChargeRecode;
	}

	private String getBalance(String blace) {
		String balances = "";
		if (blace != null && blace.endsWith("9000")) {
			balances = blace.substring(0, blace.length() - 4);
		}
		return balances;
	}

	private String getTerminalNo(String tn) {
		String balances = "";
		ZLogble.i("getTerminalNo");
		if (tn != null && tn.endsWith("9000")) {
			balances = tn.substring(0, tn.length() - 4);
		}
		return balances;
	}

	/**
	 * Called with the serial reply first and the city code reply second. When both end in "9000",
	 * the statuses are stripped and the city code data goes in front: "11229000" and "AABB9000"
	 * give "AABB1122". If either lacks "9000", mAppSerial becomes null. If either is null,
	 * mAppSerial is left as is, which after excutCmdResponse is still the raw serial reply.
	 */
	private String getFormatAppSerial(String firstResponse, String secondResponse) {
        if (firstResponse != null && secondResponse != null) {
            mAppSerial = null;
            if (firstResponse.endsWith("9000") && secondResponse.endsWith("9000")) {
                firstResponse = firstResponse.substring(0, firstResponse.length() - 4);
                secondResponse = secondResponse.substring(0, secondResponse.length() - 4);

                mAppSerial = secondResponse + firstResponse;
            }
        }
		return mAppSerial;
	}

	/**
	 * Same combination for the card number. The first part is taken from mCardNum, which is the
	 * string excutCmdResponse passes as firstResponse. A missing "9000" on either reply sets
	 * mCardNum null, and a null argument leaves it unchanged.
	 */
	private String getFormatCardNum(String firstResponse, String secondResponse) {
        if (firstResponse != null && secondResponse != null) {
            if (firstResponse.endsWith("9000") && secondResponse.endsWith("9000")) {
                firstResponse = mCardNum.substring(0, mCardNum.length() - 4);
                secondResponse = secondResponse.substring(0, secondResponse.length() - 4);

                mCardNum = secondResponse + firstResponse;
            }
            else {
                mCardNum = null;
            }
        }
		return mCardNum;
	}

	/**
	 * Picks file "0018" when the current BleCityStruct city code is "5899", and "001A" otherwise,
	 * then reads record 1. A failed select or a null read gives "8800"; a non-"9000" read other
	 * than "6A83" is returned as is.
	 */
	private String readLastRecord() {
        String rsp = "8800";
        String apduStr = null;

        BleCityStruct struct = BleCardManager.getCityBleStruct();
        if (struct != null && struct.mXmlCityCode != null && struct.mXmlCityCode.equals("5899")) {
            apduStr = "00A40000020018";
        }
        else {
            apduStr = "00A4000002001A";
        }
        rsp = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);

        if (rsp != null && rsp.endsWith("9000")) {
            apduStr = "00B2010417";
            rsp = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);

            if (rsp != null && rsp.equals("6A83")) {
                // 记录不存在时返回全零记录
                rsp = "00000000000000000000000000000000000000000000009000";
            }
        }
        else {
            rsp = null;
        }
        return rsp == null ? "8800" : rsp;
	}

	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apduList, int sleep, String AID) {
		// sleep is not used.
		return transceiveApduList(apduList, AID);
	}

	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apduArray, String ADF) {
		ZLogble.i("executeApdus");
		BleCardPOR por = new BleCardPOR();
		int sum = 0;
		// A null or one-char ADF falls back to BleCityCard.AID.
		if (ADF == null || ADF.length() <= 1) {
			ADF = BleCityCard.AID;
		}
		for (String apdu : apduArray) {
			// Commands starting "00A404" are skipped entirely: they are not sent, not counted, and
			// leave por untouched. The rest go to ADF in order, adding to APDUSum for each "9000"
			// reply and stopping at the first other status, whose command, data and status stay in
			// por.
			if (!isSelectCommand(apdu)) {
				String response = BleCardManager.execuBleCmd(ADF, apdu);
	
				por.setLastApdu(apdu);
				por.setLastData(response);
				por.setLastApduSW(getSW(response));
				if ("9000".equals(this.getSW(response))) {
					por.setAPDUSum(++sum + "");
				} else {
					break;
				}
			}
		}
		return por;
	}

	@Override
    public String getCardBalance(String blanc) {
        // Both getCardBalance and getCardBlance only pass blanc to FormatUtils.formatAmount.
        return FormatUtils.formatAmount(blanc);
    }
	
    public String getCardBlance(String blanc) {
        return FormatUtils.formatAmount(blanc);
    }

	/**
	 * 按 item 中的键读取卡片信息，结果放入 Message 的 Bundle
	 */
	@Override
	public Message getCardInfo(String[] item) {
		// Locks on the class object, so calls from all instances of this class run one at a time.
		// It returns an empty Bundle when item is null or empty or initial() reports failure, and
		// skips unknown item names.
		synchronized (BleUnion.class) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
            if (item != null && item.length > 0) {
				if (initial()) {
					for (int i = 0; i < item.length; ++i) {
						mXmlCmdKey.clear();
						switch (item[i]) {
						case "card_serial":
							mXmlCmdKey.add("appserial");
							BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							bundle.putString("card_serial", mAppSerial);
							break;
						case "card_num":
							mXmlCmdKey.add("cardnum");
							BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							bundle.putString("card_num", mCardNum);
							break;
						case "card_blance":
							mXmlCmdKey.add("blance");
			                BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							bundle.putString("card_blance", mBlance);
							break;
						case "card_terminalno":
							mXmlCmdKey.add("terminalno");
							BleCardManager.execuBleXmlCmd(BleCityCard.AID);
							bundle.putString("card_terminalno", mTerminalNo);
							break;
						case "card_last_recoder":
							bundle.putString("card_last_recoder", readLastRecord());
							break;
						case "card_local_recode":
							bundle.putParcelableArrayList("card_local_recode", getmLocalRecode());
							break;
						case "card_remote_recode":
							bundle.putParcelableArrayList("card_remote_recode", getmOtherRecode());
							break;
						case "card_charge_recode":
							bundle.putParcelableArrayList("card_charge_recode", getmChargeRecode());
							break;
						}
					}
				}
			}
			message.setData(bundle);
			return message;
		}
	}

	@Override
	public boolean excutCmdResponse(String exect_cmd, String send_apdu, String apduResponse) {
		ZLogble.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + send_apdu + " - " + apduResponse);
		// Only a reported reply to "00A40000021001" or "00A40000023F01" changes mSelectFile. A
		// "9000" reply returns false, the only false return; any other reply sets the flag false
		// and falls through to true.
		if ("city_file_cmd".equals(exect_cmd)) {
			if ("00A40000021001".equals(send_apdu) || "00A40000023F01".equals(send_apdu)) {
				if (apduResponse != null && apduResponse.endsWith("9000")) {
					mSelectFile = true;
					return false;
				}
				mSelectFile = false;
			}
		} else if ("local_recoder".equals(exect_cmd)) {
			mLocalRecode = readRecord(apduResponse);
		} else if ("remove_recoder".equals(exect_cmd)) {
			mOtherRecode = readRecord(apduResponse);
		} else if ("charge_recode".equals(exect_cmd)) {
			mChargeRecode = readRecord(apduResponse);
		} else if ("terminalno".equals(exect_cmd)) {
			mTerminalNo = getTerminalNo(apduResponse);
		} else if ("appserial".equals(exect_cmd)) {
			// The serial is built in two steps: the "00B0950C08" reply is stored raw, and the
			// "00B0950202" reply is then combined with it by getFormatAppSerial. The first must
			// therefore be handled before the second, or the combination uses an earlier value or
			// null.
			if ("00B0950C08".equals(send_apdu)) {
				mAppSerial = apduResponse;
			} else if ("00B0950202".equals(send_apdu)) {
				mAppCityCode = apduResponse;
				getFormatAppSerial(mAppSerial, mAppCityCode);
			}
		} else if ("cardnum".equals(exect_cmd)) {
			// The card number follows the same two-step order, with mCardCityCode placed in front.
			if ("00B0950C08".equals(send_apdu)) {
				mCardNum = apduResponse;
			} else if ("00B0950202".equals(send_apdu)) {
				mCardCityCode = apduResponse;
				getFormatCardNum(mCardNum, mCardCityCode);
			}
		} else if ("blance".equals(exect_cmd)) {
			mBlance = getBalance(apduResponse);
		}
		return true;
	}

	@Override
	public List<String> excutXMLSelectedCmd() {
		return mXmlCmdKey;
	}

    @Override
    public String getCardSerial(String serial) {
        // The serial and card number are returned without conversion.
        return serial;
    }

	@Override
	public String getCardNum(String cardNum) {
		return cardNum;
	}

	@Override
	public boolean appIsExist() {
		return BleCardManager.jugementOpenChannel(BleCityCard.AID);
	}
}
