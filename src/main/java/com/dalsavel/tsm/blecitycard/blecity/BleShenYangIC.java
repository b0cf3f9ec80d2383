/*
 * Reads a Shenyang transit card over a Bluetooth channel and packs the results into an Android
 * Message. getCardInfo first runs a "city_file_cmd" step through initial(). Then, for each
 * requested item, it clears the shared key list mXmlCmdKey, puts one key in it and calls
 * BleCardManager.execuBleXmlCmd. excutXMLSelectedCmd hands that list out, and excutCmdResponse
 * turns each reported response into the mAppSerial, mCardNum, mBlance, mTerminalNo or record-list
 * fields that getCardInfo then reads back. Some items and jugementCardType send raw APDUs directly
 * through BleCardManager.execuBleCmd instead. jugementCardType sets mTzBlance, which changes what
 * getCardBalance later returns.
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
import com.dalsavel.tsm.blecitycard.utils.ByteUtils;
import com.dalsavel.tsm.blecitycard.utils.FormatUtils;
import com.dalsavel.tsm.blecitycard.utils.ZLogble;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * @see 辽宁沈阳一卡通
 */
public class BleShenYangIC extends BleCityCompatible {
	/**
	 * Keys naming the XML command set to run next; it is handed out by excutXMLSelectedCmd and
	 * rewritten by initial, readRecode and getCardInfo, hence the synchronized wrapper.
	 */
	private List<String> mXmlCmdKey = null;
	/**
	 * Result of the last "city_file_cmd" response; starts true, and initial() does not reset it,
	 * so initial() returns whatever the last reported response for that key left here.
	 */
	private boolean mSelectFile = true;
	private String mAppSerial = null;
	private String mCardNum = null;
	private String mAppCityCode = null;
	private String mCardCityCode = null;
	private String mTerminalNo = null;
	private String mBlance = null;
	/**
	 * Formatted amount set only by jugementCardType; when non-null, getCardBalance returns it with
	 * a leading minus sign instead of formatting the balance it is given.
	 */
	private String mTzBlance = null;
	private ArrayList<BleTradeRecord> mLocalRecode = null;
	private ArrayList<BleTradeRecord> mOtherRecode = null;
	private ArrayList<BleTradeRecord> mChargeRecode = null;

	public BleShenYangIC() {
		mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * Puts "city_file_cmd" at the front of the key list without clearing it, runs the list, and
	 * returns the flag excutCmdResponse stored for that key.
	 */
	private boolean initial() {
		mXmlCmdKey.add(0, "city_file_cmd");
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
		return mSelectFile;
	}

	private boolean jugementResponse(String response) {
		boolean jugement = false;
		if (response != null && response.endsWith("9000")) {
			jugement = true;
		}
		return jugement;
	}

	private boolean selectFileResponse(String response) {
		boolean selMac = true;
		if (response != null && response.endsWith("9000")) {
			mSelectFile = true;
			selMac = false;
		} else {
			mSelectFile = false;
			selMac = true;
		}
		return selMac;
	}
	
	/**
	 * Replaces the key list with the single record key and runs it; the matching branch of
	 * excutCmdResponse fills the list field that getmLocalRecode, getmOtherRecode and
	 * getmChargeRecode then return.
	 */
	private void readRecode(String cmdKey) {
		mXmlCmdKey.clear();
		mXmlCmdKey.add(cmdKey);
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
	}

	/**
	 * Reads at most ten records, numbers 1 to 10, and only when the gating response ends in
	 * "9000"; otherwise it returns an empty list, never null. The loop stops at the first empty
	 * reply, non-"9000" status, or either all-zero reply.
	 */
	private ArrayList<BleTradeRecord> readRecord(String recode, String trans) {
		ArrayList<BleTradeRecord> transRecord = new ArrayList<BleTradeRecord>();
		if (recode != null && recode.endsWith("9000")) {
			String apdu = null;
			String response = null;
			BleTradeRecord tradeRecord = null;
			for (int i = 1; i < 11; i++) {
				// The record number i sits between the READ RECORD header "00B2" and the fixed
				// "C417" tail.
				apdu = "00B2" + ByteUtils.getHex(new Byte(i + "").byteValue()) + "C417";
				response = BleCardManager.execuBleCmd(BleCityCard.AID, apdu);
				
				if (TextUtils.isEmpty(response)) {
					break;
				}
				else if (!response.endsWith("9000")) {
					break;
				}
				else if (response.equals("0000009000")) {
					break;
				}
				else if (response.equals("00000000000000000000000000000000000000000000009000")) {
					break;
				}
				else {
					tradeRecord = new BleTradeRecord(response);
					// With trans set, only records whose tradeType equals it, ignoring case, are
					// kept; with trans null, every record except type "02" is kept, so the remote
					// list excludes charge records.
					if(null != trans){
						if(null != tradeRecord && null != tradeRecord.tradeType && tradeRecord.tradeType.equalsIgnoreCase(trans)){
							transRecord.add(tradeRecord);
						}
					}
					else{
						if(null != tradeRecord && null != tradeRecord.tradeType && !tradeRecord.tradeType.equalsIgnoreCase("02")) {
							transRecord.add(tradeRecord);
						}
					}
				}
			}
		}
		return transRecord;
	}
	
	/**
	 * If excutCmdResponse is not reached for the key, the field still holds its value from an
	 * earlier call, or null.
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

	/**
	 * Strips the trailing "9000" status and returns the rest unformatted; a null or failed
	 * response yields "", not null.
	 */
	private String getBalance(String blace) {
		String balances = "";
		if (blace != null && blace.endsWith("9000")) {
			balances = blace.substring(0, blace.length() - 4);
		}
		return balances;
	}

	/**
	 * Same stripping rule as getBalance, applied to the terminal number response.
	 */
	private String getTerminalNo(String tn) {
		String balances = "";
		ZLogble.i("getTerminalNo");
		if (tn != null && tn.endsWith("9000")) {
			balances = tn.substring(0, tn.length() - 4);
		}
		return balances;
	}

	/**
	 * For a response longer than 32 chars that ends in "9000", joins chars 4 to 8 with chars 16 to
	 * 32, giving 20 hex chars; otherwise the result is null. The result is also written to
	 * mAppSerial. getFormatCardNum takes identical slices, so "card_serial" and "card_num" get the
	 * same value from the same response.
	 */
	private String getFormatAppSerial(String appSerial) {
		int length = appSerial.length();
		mAppSerial = null;
		if (appSerial != null && appSerial.endsWith("9000") && length > 32 ) {
			mAppSerial = appSerial.substring(4, 8) + appSerial.substring(16, 32);
		}
		return mAppSerial;
	}

	private String getFormatCardNum(String strId) {
		int length = strId.length();
		mCardNum = null;

		if (strId != null && strId.endsWith("9000") && length > 32) {
			mCardNum = strId.substring(4, 8) + strId.substring(16, 32);
		}
		return mCardNum;
	}

	/**
	 * Selects file "0018" and then reads record 1. It returns "8800" when the select fails or the
	 * read gives null; any other read response is returned as is, including a non-"9000" status.
	 */
	private String readLastRecord() {
	    String rsp = null;
	    
	    String apduStr = "00A40000020018";
	    rsp = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
	    
	    if (rsp != null && rsp.endsWith("9000")) {
	    	// 读取最后一条交易记录
            apduStr = "00B201C417";
            rsp = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
        }
        else {
            rsp = null;
        }
        return rsp == null ? "8800" : rsp;
	}
	
	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apduList, int sleep, String AID) {
		// sleep is not used, and AID is ignored by the overload it calls.
		return transceiveApduList(apduList, AID);
	}
	
	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apduArray, String ADF) {
		ZLogble.i("executeApdus");
		// Sends each APDU in order to BleCityCard.AID; ADF is not used. The last-APDU, last-data
		// and status fields describe the final command sent, and APDUSum counts consecutive "9000"
		// replies. Sending stops at the first other status: with three APDUs where the second
		// fails, APDUSum is "1" and the last fields hold the second command. If the first fails,
		// APDUSum is never set.
		BleCardPOR por = new BleCardPOR();
		int sum = 0;
		for (String apdu : apduArray) {
			String response = BleCardManager.execuBleCmd(BleCityCard.AID, apdu);

			por.setLastApdu(apdu);
			por.setLastData(response);
			por.setLastApduSW(getSW(response));
			if ("9000".equals(this.getSW(response))) {
				por.setAPDUSum(++sum + "");
			} else {
				break;
			}
		}
		return por;
	}

	/**
	 * 根据失效日期的年、月返回 "00" 或 "01"
	 */
	public String jugementCurrentDate(String currdate) {
		// Compares the year (chars 0 to 4) and month (chars 4 to 6) of the response with today's;
		// day digits are ignored. A later card year gives "00" and an earlier one gives "01". In
		// the same year, "00" holds while card month plus 5 is at least the current month: card
		// month 3 with current month 8 gives "00", with month 9 gives "01". A null or non-"9000"
		// response returns "00".
		String jugeMent = "00";
		if (currdate != null && currdate.endsWith("9000")) {
			Date currd =new Date(System.currentTimeMillis()); 
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd"); 
			String dateString = formatter.format(currd);
			int currentDate = Integer.valueOf(currdate.substring(0, 4));	
			int nowDate = Integer.valueOf(dateString.substring(0, 4));
			int currentMonth = Integer.valueOf(currdate.substring(4, 6)) ;
			int nowMonth = Integer.valueOf(dateString.substring(4, 6));
			
			if(currentDate >= nowDate){
				if(currentDate != nowDate){
					jugeMent = "00";
				}
				else if(currentMonth+5 >= nowMonth){
					jugeMent = "00";
				}
				else{
					jugeMent = "01";
				}
			}else{
				jugeMent = "01";
			}
		}
		return jugeMent;
	}
	
	@Override
    public String jugementCardType() {
        // Returns null when the card info read or the balance read fails its length and status
        // checks. It returns the unsupported-type text when chars 34 to 36 are neither "01" nor
        // "41", and the abnormal-status text when chars 4 to 6 of the balance record are not "03".
        // Otherwise it returns "00" or "01" from jugementCurrentDate. Replies to the select
        // commands are not checked.
        String jugementCardType = null;
        String apduStr = null;
        String response = null;
        String desc = "暂不支持此类型卡片充值\n请到当地营业厅办理此类业务!";
        // 入口选择
        mXmlCmdKey.clear();
        apduStr = "00A40000023F00";
        response = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
        // 读取卡信息
        apduStr = "00B085001E";
        response = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
        
        if (response != null && response.length() > 40 && response.endsWith("9000")) {
            String index = response.substring(34, 36);
            if (index.equals("01") || index.equals("41")) {
                // 存储文件选择
                apduStr = "00A4040009A00000000386980701";
                response = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
                // 读余额
                apduStr = "00B201CC42";
                response = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
                if (response != null && response.endsWith("9000") && response.length() > 40) {
                    String index2 = response.substring(4, 6);
                    // Only this path reassigns mTzBlance; every other path keeps its earlier
                    // value.
                    if (index2.equals("03")) {
                        // Chars 36-42 are three bytes of hex. The value is formatted only when it
                        // is above zero; zero leaves no stored value.
                        mTzBlance = response.substring(36, 42);
                        int mTzBl = Integer.parseInt(mTzBlance, 16);
                        if (mTzBl > 0) {
                            mTzBlance = FormatUtils.formatAmount(mTzBlance);
                        } else {
                            mTzBlance = null;
                        }
                        
                        // 存储文件选择
                        apduStr = "00A4040009A00000000386980701";
                        response = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
                        // 读失效日期
                        apduStr = "00B0951804";
                        response = BleCardManager.execuBleCmd(BleCityCard.AID, apduStr);
                        jugementCardType = jugementCurrentDate(response);
                    }
                    else {
                        desc = "卡状态异常\n请到当地营业厅咨询办理！";
                        jugementCardType = desc;
                    }
                }
            }
            else {
                jugementCardType = desc;
            }
        }
        return jugementCardType;
    }

	/**
	 * 按 item 中的键读取卡片信息，结果放入 Message 的 Bundle
	 */
	@Override
	public Message getCardInfo(String[] item) {
		// Locks on the class object, so calls from all instances of this class run one at a time.
		// An empty Bundle results when item is null or empty, or when initial() reports a failed
		// file select; unknown item names add nothing.
		synchronized (BleShenYangIC.class) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
            if (item != null && item.length > 0) {
				if (initial()) {
					for (int i = 0; i < item.length; ++i) {
						// Clearing before each item means each execuBleXmlCmd run sees only that
						// item's key; the "city_file_cmd" key added by initial() is dropped at the
						// first item.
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
							// readLastRecord sends its APDUs directly, bypassing the key list.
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
	public String getCardBalance(String blanc) {
	    // When jugementCardType stored a positive amount, blanc is ignored and that amount is
	    // returned with a "-" prefix; otherwise blanc goes through FormatUtils.formatAmount.
	    String mat = blanc;
        if (mTzBlance != null) {
            mat = "-"+mTzBlance;
        }
        else {
            mat = FormatUtils.formatAmount(blanc);
        }
        return mat;
	}

	@Override
	public void responseBackgroud() {
	}

	@Override
	public boolean excutCmdResponse(String exect_cmd, String send_apdu, String apduResponse) {
		// Every path returns true; the branches only record results in fields. For
		// "city_file_cmd", any "9000" reply sets mSelectFile true and anything else sets it false.
		ZLogble.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + send_apdu + " - " + apduResponse);
		if ("city_file_cmd".equals(exect_cmd)) {
			if (jugementResponse(apduResponse)) {
				mSelectFile = true;
			} else {
				mSelectFile = false;
				return true;
			}
		} else if ("local_recoder".equals(exect_cmd)) {
			mLocalRecode = readRecord(apduResponse , "09");
		} else if ("remove_recoder".equals(exect_cmd)) {
			mOtherRecode = readRecord(apduResponse, null);
		} else if ("charge_recode".equals(exect_cmd)) {
			mChargeRecode = readRecord(apduResponse, "02");
		} else if ("terminalno".equals(exect_cmd)) {
			mTerminalNo = getTerminalNo(apduResponse);
		} else if ("appserial".equals(exect_cmd)) {
			// Only the "9000" reply to "00B085001E" updates the serial; replies to other commands
			// under this key leave mAppSerial as it was.
			if ("00B085001E".equals(send_apdu)) {
				if (jugementResponse(apduResponse)) {
					mAppSerial = getFormatAppSerial(apduResponse);
				}
			}
		} else if ("cardnum".equals(exect_cmd)) {
			if ("00B085001E".equals(send_apdu)) {
				if (jugementResponse(apduResponse)) {
					mCardNum = getFormatCardNum(apduResponse);
				}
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
        // Converts the last 6 hex chars to decimal: "...00012C" gives "300". Null values, or
        // values of 6 chars or fewer, come back unchanged.
        String cardSerial = serial;
        if (cardSerial != null && cardSerial.length() > 6) {
            cardSerial = serial.substring(serial.length() - 6, serial.length());
            cardSerial = String.valueOf(Integer.parseInt(cardSerial, 16));
        }
        return cardSerial;
    }

	@Override
	public String getCardNum(String cardNum) {
		// Converts the last 8 hex chars to decimal and left-pads with zeros to 9 digits:
		// "...0000FFFF" gives "65535", then "000065535". Null values, or values of 8 chars or
		// fewer, come back unchanged. Hex above 7FFFFFFF does not fit an int, so parseInt throws
		// NumberFormatException.
		String realCardId = cardNum;
		if (realCardId != null && realCardId.length() > 8) {
			realCardId = realCardId.substring(realCardId.length() - 8, realCardId.length());
			realCardId = String.valueOf(Integer.parseInt(realCardId, 16));
			
	         while (realCardId.length() < 9) {
	             realCardId = "0"+realCardId;
	         }
		}
		return realCardId;
	}
}
