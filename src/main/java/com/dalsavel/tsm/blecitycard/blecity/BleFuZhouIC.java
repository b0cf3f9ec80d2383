/*
 * Reads a Fuzhou IC transit card over the Bluetooth card channel and answers getCardInfo requests
 * with serial, card number, balance, terminal number and trade records. The class puts named
 * command groups into mXmlCmdKey, then calls BleCardManager.execuBleXmlCmd. The fields read right
 * after each such call are the ones excutCmdResponse fills from each command and response.
 * getCardInfo locks on the class so that the shared key list and result fields serve one request
 * at a time. transceiveApduList sends raw APDUs and stops at the first status word other than
 * 9000.
 */
package com.dalsavel.tsm.blecitycard.blecity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalsavel.tsm.blecitycard.BleCityCard;
import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.bean.BleCardPOR;
import com.dalsavel.tsm.blecitycard.bean.BleTradeRecord;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.blecitycard.utils.ByteUtils;
import com.dalsavel.tsm.blecitycard.utils.FormatUtils;
import com.dalsavel.tsm.blecitycard.utils.ZLogble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 福州IC
 */
public class BleFuZhouIC extends BleCityCompatible {

	/**
	 * Command-group keys for the next execuBleXmlCmd run, handed out through excutXMLSelectedCmd;
	 * every caller clears or prepends before running.
	 */
	private List<String> mXmlCmdKey = null;
	/**
	 * Result of the last application select; it starts true and is only rewritten when a
	 * "city_file_cmd" response arrives.
	 */
	private boolean mSelectFile = true;
	/**
	 * Holds the raw 00B0950C08 response first, then the city code plus logical number, or null.
	 */
	private String mAppSerial = null;
	private String mCardNum = null;
	private String mAppCityCode = null;
	private String mCardCityCode = null;
	private String mTerminalNo = null;
	private String mBlance = null;
	private ArrayList<BleTradeRecord> mLocalRecode = null;
	private ArrayList<BleTradeRecord> mOtherRecode = null;
	private ArrayList<BleTradeRecord> mChargeRecode = null;




	public BleFuZhouIC() {
		super();
		mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());  //线程安全
	}

	/**
	 * 初始化选择应用
	 *
	 * @return
	 */
	private boolean initial() {
		// Index 0 puts the select group ahead of any key already in the list.
		mXmlCmdKey.add(0, "city_file_cmd");
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
		return mSelectFile;
	}

	@Override
	public String getCardNum(String pCardNum) {
		return pCardNum;
	}

	@Override
	public String getCardSerial(String pBCardSerial) {
		return pBCardSerial;
	}

	/**
	 * Only the balance is reformatted; the card number and serial pass through unchanged.
	 */
	@Override
	public String getCardBalance(String pBCardBalance) {
		return FormatUtils.formatAmount(pBCardBalance);
	}




	@Override
	public boolean excutCmdResponse(String exect_cmd, String cmd, String response) {
		ZLogble.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + cmd + " - " + response);
		// Returns false only when selecting file 1001 or 3F01 ends in 9000. A failed select of
		// either sets mSelectFile false, and any other command in this group returns true without
		// touching it.
		if ("city_file_cmd".equals(exect_cmd)) {
			if ("00A40000021001".equals(cmd)) {
				if (response != null && response.endsWith("9000")) {
					mSelectFile = true;
					return false;
				}
			} else if ("00A40000023F01".equals(cmd)) {
				if (response != null && response.endsWith("9000")) {
					mSelectFile = true;
					return false;
				}
			} else {
				return true;
			}
			mSelectFile = false;
			return true;
		} else if ("local_recoder".equals(exect_cmd)) {
			mLocalRecode = readRecord(response, "06");
			return true;
		} else if ("remove_recoder".equals(exect_cmd)) {
			mOtherRecode = readRecord(response, "09");
			return true;
		}
		else if ("charge_recode".equals(exect_cmd)){
			mChargeRecode = readRecord(response , "02");
			return true ;
		}
		else if ("terminalno".equals(exect_cmd)) {
			mTerminalNo = getTerminalNo(response);
			return true;
		} else if ("appserial".equals(exect_cmd)) {
			// The two reads must arrive in this order: the 0C08 response is kept raw and combined
			// when the 0202 city code arrives.
			if ("00B0950C08".equals(cmd)) {
				mAppSerial = response;
				return true;
			} else if ("00B0950202".equals(cmd)) {
				mAppCityCode = response;
				getFormatAppSerial(mAppSerial, mAppCityCode);
				return true;
			}
		} else if ("cardnum".equals(exect_cmd)) {
			if ("00B0950C08".equals(cmd)) {
				mCardNum = response;
				return true;
			} else if ("00B0950202".equals(cmd)) {
				mCardCityCode = response;
				getFormatCardNum(mCardNum, mCardCityCode);
				return true;
			}
		} else if ("blance".equals(exect_cmd)) {
			// mBlance keeps the raw hex without the status word; getCardBalance is not applied
			// here.
			mBlance = getBalance(response);
			return true;
		}
		return true;
	}

	private boolean isSelectCommand(String cmd) {
		// 00A404 is an ISO 7816 SELECT by name; transceiveApduList skips these.
		if (cmd.startsWith("00A404"))
			return true;
		return false;
	}
	@Override
	public List<String> excutXMLSelectedCmd() {
		return mXmlCmdKey;
	}







	/**
	 * 读取最后一条交易记录，失败时返回 "8800"
	 *
	 * @return
	 */
	private String readLastRecord() {
		String bLastRecord = null;
		// Selects file 0018, then reads record 1 with P2 04 and Le 0x17 (23 bytes). A read error
		// that still returns a string is passed back as it came; "8800" is returned only when the
		// select fails or the read gives null.
		bLastRecord = BleCardManager.execuBleCmd(BleCityCard.AID, "00A40000020018");
		if (bLastRecord != null && bLastRecord.endsWith("9000")) {
			/**
			 * 读取第一条记录
			 */
			bLastRecord = BleCardManager.execuBleCmd(BleCityCard.AID, "00B2010417");
		} else {
			bLastRecord = null;
		}

		if (bLastRecord == null) {
			bLastRecord = "8800";
		}
		return bLastRecord;

	}


	/**
	 * Strips the trailing 9000 status word, e.g. "000003E89000" gives "000003E8"; without 9000 the
	 * result is "".
	 */
	private String getBalance(String blance) {
		String cardNum = "";
		if (blance != null && blance.endsWith("9000")) {
			cardNum = blance.substring(0, blance.length() - 4);
		}
		return cardNum;
	}

	/**
	 * Both responses must end in 9000, e.g. city "12349000" and serial "00112233445566779000" give
	 * "12340011223344556677". Otherwise mAppSerial becomes null.
	 */
	private String getFormatAppSerial(String pCardLogicNum, String pCityCode) {
		if (pCardLogicNum != null && pCardLogicNum.endsWith("9000")
				&& pCityCode != null && pCityCode.endsWith("9000")) {
			pCityCode = pCityCode.substring(0, pCityCode.length() - 4);
			pCardLogicNum = pCardLogicNum.substring(0, pCardLogicNum.length() - 4);
			mAppSerial = pCityCode + pCardLogicNum;
		} else {
			mAppSerial = null;
		}
		return mAppSerial;
	}

	private String getFormatCardNum(String pCardLogicNum, String pCityCode) {
		if (pCardLogicNum != null && pCardLogicNum.endsWith("9000")
				&& pCityCode != null && pCityCode.endsWith("9000")) {
			// Unlike the serial, the card number part is decoded as UCS-2 text before the city
			// code is put in front of it.
			pCardLogicNum = ByteUtils.decodeUCS2(pCardLogicNum.substring(0, pCardLogicNum.length() - 4));
			pCityCode = pCityCode.substring(0, pCityCode.length() - 4);
			mCardNum = pCityCode + pCardLogicNum;
		} else {
			mCardNum = null;
		}
		return mCardNum;
	}

	private String getTerminalNo(String blendNo) {
		ZLogble.i("getTerminalNo");
		String TerminalNo = "";
		if (blendNo != null && blendNo.endsWith("9000")) {
			TerminalNo = blendNo.substring(0, blendNo.length() - 4);
		}
		return TerminalNo;
	}

	/**
	 * Returns whatever the field holds after the run; it is not cleared first, so an earlier list
	 * stays if no response arrives.
	 */
	private ArrayList<BleTradeRecord> getmLocalRecode() {
		readRecode("local_recoder");
		return mLocalRecode;
	}

	private ArrayList<BleTradeRecord> getmOtherRecode() {
		readRecode("remove_recoder");
		return mOtherRecode;
	}


	private ArrayList<BleTradeRecord> getmChargeRecode(){
		readRecode("charge_recode");
		return mChargeRecode;
	}





	private void readRecode(String pCode) {
		mXmlCmdKey.clear();
		mXmlCmdKey.add(pCode);
		BleCardManager.execuBleXmlCmd(BleCityCard.AID);
	}

	/**
	 * Record numbers 1 to 10 are read only when the group's response ends in 9000. Reading stops
	 * at an empty response, a status other than 9000, or the all-zero record. Records whose
	 * tradeType differs, ignoring case, from type (06 local, 09 remote, 02 charge) are dropped.
	 */
	private ArrayList<BleTradeRecord> readRecord(String respons , String type){
		ArrayList<BleTradeRecord> records = new ArrayList<BleTradeRecord>();
		if (respons != null && respons.endsWith("9000")){
			for (int i = 1 ; i < 11 ; i++ ){
				String cmd = "00B2"+ ByteUtils.getHex((byte) Byte.valueOf(i+"")) + "0417" ;
				String response =  BleCardManager.execuBleCmd(BleCityCard.AID , cmd);

				Log.d("FuZhouIC-resp-->" , String.valueOf(response));

				if (TextUtils.isEmpty(response))
					break;

				if (!response.endsWith("9000"))
					break;

				// 空记录，后面不再有记录
				if (response.equals("00000000000000000000000000000000000000000000009000"))
					break;

				BleTradeRecord bleTradeRecord = new BleTradeRecord(response);
				if (bleTradeRecord != null){
					if(bleTradeRecord.tradeType != null){
						if (bleTradeRecord.tradeType.equalsIgnoreCase(type))
							records.add(bleTradeRecord);
					}
				}
			}
		}
		return records;
	}

	@Override
	public Message getCardInfo(String[] _params) {
		synchronized (BleFuZhouIC.class) {
			Message ms = Message.obtain();
			Bundle mb = new Bundle();
			// When _params is null or empty, or the select fails, the Message carries an empty
			// Bundle.
			if (_params != null && _params.length > 0) {
				if (initial()) {
					for (int i = 0; i < _params.length; i++) {
						// Cleared for each key so one group runs per request; unknown keys keep
						// mState -1 and add nothing to the Bundle.
						mXmlCmdKey.clear();
						String key = _params[i];
						int mState = -1;
						switch (key) {
							case "card_serial":
								mState = 0;
								break;
							case "card_num":
								mState = 1;
								break;
							case "card_blance":
								mState = 2;
								break;
							case "card_terminalno":
								mState = 3;
								break;
							case "card_last_recoder":
								mState = 4;
								break;
							case "card_local_recode":
								mState = 5;
								break;
							case "card_remote_recode":
								mState = 6;
								break;
							case "card_charge_recode":
								mState = 7 ;
								break;
						}

						switch (mState) {
							case 0:
								mXmlCmdKey.add("appserial");
								BleCardManager.execuBleXmlCmd(BleCityCard.AID);
								mb.putString("card_serial", mAppSerial);
								break;
							case 1:
								mXmlCmdKey.add("cardnum");
								BleCardManager.execuBleXmlCmd(BleCityCard.AID);
								mb.putString("card_num", mCardNum);
								break;
							case 2:
								mXmlCmdKey.add("blance");
								BleCardManager.execuBleXmlCmd(BleCityCard.AID);
								mb.putString("card_blance", mBlance);
								break;
							case 3:
								mXmlCmdKey.add("terminalno");
								BleCardManager.execuBleXmlCmd(BleCityCard.AID);
								mb.putString("card_terminalno", mTerminalNo);
								break;
							case 4:
								String mLastRecode = readLastRecord();
								mb.putString("card_last_recoder", mLastRecode);
								break;
							case 5:
								mb.putParcelableArrayList("card_local_recode", getmLocalRecode());
								break;
							case 6:
								mb.putParcelableArrayList("card_remote_recode", getmOtherRecode());
								break ;
							case 7:
								mb.putParcelableArrayList("card_charge_recode", getmChargeRecode());
								break ;
							default:
								break;
						}
					}
				}
			}
			ms.setData(mb);
			return ms;
		}
	}

	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apdus, int index , String aid) {
		// The index is ignored.
		return transceiveApduList(apdus,aid);
	}

	@Override
	public BleCardPOR transceiveApduList(ArrayList<String> apdus , String aid) {
		ZLogble.i("executeApdus");
		BleCardPOR cardPor = new BleCardPOR();
		int k = 0;
		// A null or one-character aid falls back to BleCityCard.AID.
		if(aid == null || aid.length() <= 1){
			aid = BleCityCard.AID ;
		}
		for (String apdu : apdus) {
			String response;
			if (isSelectCommand(apdu)) {
				continue;
			}
			response = BleCardManager.execuBleCmd(aid, apdu);
			cardPor.setLastApdu(apdu);
			cardPor.setLastData(response);
			cardPor.setLastApduSW(getSW(response));
			// Example: three APDUs where the second answers 6A82 returns that APDU and its data,
			// with APDUSum "1". If the first fails, APDUSum is never set, and an empty list
			// returns an empty BleCardPOR.
			if (!"9000".equals(getSW(response))) {
				return cardPor;
			} else {
				k++;
				cardPor.setAPDUSum(k + "");
			}
		}
		return cardPor;
	}


}
