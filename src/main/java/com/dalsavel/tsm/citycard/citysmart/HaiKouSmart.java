/*
 * Reads a city transit card over NFC through NFCSmartCardManager. For each item it is asked for,
 * getCardInfo first selects the card files through initial(). It then puts one command key into
 * mXmlCmdKey and runs the manager's XML command set. excutCmdResponse receives each command key,
 * APDU and response, parses them into the matching field, and getCardInfo copies that field into a
 * Bundle. transceiveApduList separately sends a caller's APDU list in order and stops at the first
 * status word other than 9000.
 */
package com.dalsavel.tsm.citycard.citysmart;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalsavel.tsm.citycard.CityCard;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.utils.ByteUtils;
import com.dalsavel.tsm.citycard.utils.FormatUtils;
import com.dalsavel.tsm.citycard.utils.ZLogCard;
import com.fenvator.cardnfc.smartcard.NFCSmartCardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 海口市一卡通
 */
public class HaiKouSmart extends CityCompatible {

	//通用
	private List<String> mXmlCmdKey = null;
	/**
	 * Set by the file-select responses in excutCmdResponse and returned by initial(). It starts
	 * true and keeps its last value between calls, so when no select response arrives initial()
	 * reports the earlier outcome.
	 */
	private boolean mSelectFile = true;
	private String mTerminalNo = null;//pos机编号
	private String mAppSerial = null;
	private String mBlance = null;//余额指令
	private String mCardNum = null;//卡号指令
	private String mAppCityCode = null;//城市编号指令
	private String mCardCityCode = null;//城市编号指令
	/**
	 * Each list is replaced as a whole by readRecord on every read of its key, never appended to.
	 */
	private ArrayList<TradeRecord> mLocalRecode = null;
	private ArrayList<TradeRecord> mOtherRecode = null;
	private ArrayList<TradeRecord> mChargeRecode = null;

	public HaiKouSmart(){
		// Synchronized because excutXMLSelectedCmd hands this same list out while getCardInfo and
		// readRecode clear and refill it.
		mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
	}

	@Override
	public boolean appIsExist() {
		return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
	}

	@Override
	public boolean excutCmdResponse(String exect_cmd, String apdu, byte[] response){
		ZLogCard.d("excutCmdResponse exect_cmd ="+exect_cmd+" - "+apdu+ " - " + ByteUtils.getHex(response));
		if ("city_file_cmd".equals(exect_cmd)) {
			String respStr = ByteUtils.getHex(response);
			if ("00A40000021001".equals(apdu)) {//文件选择
				if (respStr != null && respStr.endsWith("9000")) {
					mSelectFile = true;
					return false;
				}else {
					mSelectFile = false;
				}
			}else if ("00A40000023F01".equals(apdu)) {
				if (respStr != null && respStr.endsWith("9000")) {
					mSelectFile = true;
					return false;
				}else {
					mSelectFile = false;
				}
			}
		}else if ("local_recoder".equals(exect_cmd)) {
			// Each list keeps only records whose trade type matches the code: 06 for local, 09 for
			// remote, 02 for charge. The key's own response must end in 9000 before any record is
			// read.
			mLocalRecode = readRecord(ByteUtils.getHex(response), "06");
			return true;
		}else if ("remove_recoder".equals(exect_cmd)) {
			mOtherRecode = readRecord(ByteUtils.getHex(response), "09");
			return true;
		}else if ("charge_recode".equals(exect_cmd)) {
			mChargeRecode = readRecord(ByteUtils.getHex(response), "02");
			return true;
		}else if ("terminalno".equals(exect_cmd)) {
			mTerminalNo = getTerminalNo(ByteUtils.getHex(response));
			return true;
		}else if ("appserial".equals(exect_cmd)) {
			mAppSerial = ByteUtils.getHex(response);
			// The return value is not needed: getFormatAppSerial overwrites mAppSerial itself with
			// the trimmed value, or null when the status is not 9000.
			getFormatAppSerial(mAppSerial);
			return true;
		}else if ("cardnum".equals(exect_cmd)) {
			mCardNum = ByteUtils.getHex(response);
			getFormatCardNum(mCardNum);
			return true;
		}else if ("blance".equals(exect_cmd)) {
			// Only the status word is stripped, so mBlance holds the raw balance hex rather than a
			// formatted amount.
			mBlance = getBalance(ByteUtils.getHex(response));
		}
		return true;
	}

	@Override
	public List<String> excutXMLSelectedCmd() {
		return mXmlCmdKey;
	}

	@Override
	public String getCardBalance(String mResponse) {
		// 余额
		String roundBanlance = FormatUtils.formatAmount(mResponse);
		return roundBanlance;
	}

	@Override
	public String getCardSerial(String appSerial) {
		// 卡编号
		return appSerial;
	}

	@Override
	public CardPOR transceiveApduList(ArrayList<String> apduInputList, int collectTimes, String aid) {
		return transceiveApduList(apduInputList,aid);
	}

	@Override
	public CardPOR transceiveApduList(ArrayList<String> apduInputList, String aid) {
		ZLogCard.i("executeApdus");
		CardPOR card_por = new CardPOR();

		//未指定aid时使用默认aid
		String csim = aid;
		// A null, empty or one-character aid falls back to CityCard.AID.
		if (null == csim ||csim.length()<=1) {
			csim = CityCard.AID;
		}

		byte[] sResponse = null;
		int numTap = 0;
		for (String apduString : apduInputList) {
			//排除01选择指令
			if (isSelectCommand(apduString)){
				continue;
			}
			sResponse = NFCSmartCardManager.exeuSmartCmd(csim, apduString);
			String mResponse = ByteUtils.getHex(sResponse);	

			card_por.setLastApdu(apduString);
			card_por.setLastData(mResponse);
	
			card_por.setLastApduSW(getSW(mResponse));
			// If the second of three APDUs fails (for example with 6A82), the result holds that
			// APDU, its data and its SW, with APDUSum "1". If the first APDU fails, APDUSum is
			// never set.
			if(mResponse == null || !mResponse.endsWith("9000")) {
				return card_por;
			}

			numTap++;
			card_por.setAPDUSum(numTap +"");
		}
		return card_por;
	}


	@Override
	public Message getCardInfo(final String[] cardItems) {
		// Takes a class-wide lock, so calls on any instance run one at a time while they reuse the
		// shared key list and fields.
		synchronized (HaiKouSmart.class) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			// A null or empty array, or a failed select in initial(), returns a Message whose
			// Bundle is empty.
			if (null != cardItems && cardItems.length>0) {
				if (initial()) {
					for (int i = 0; i < cardItems.length; i++) {
						//初始化数据
						mXmlCmdKey.clear();
						int number = -1;
						switch (cardItems[i]) {
						case "card_serial":
							number = 0;
							break;
						case "card_num":
							number = 1;
							break;
						case "card_blance":
							number = 2;
							break;
						case "card_terminalno":
							number = 3;
							break;
						case "card_last_recoder":
							number = 4;
							break;
						case "card_local_recode":
							number = 5;
							break;
						case "card_remote_recode":
							number = 6;
							break;
						case "card_charge_recode":
							number = 7;
							break;
						}
						// Unknown item names leave number at -1 and add nothing. Cases 0 to 3 copy
						// the field that excutCmdResponse sets for the key just added; it is null
						// if no response has set it.
						switch (number) {
						case 0://流水号
							mXmlCmdKey.add("appserial");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							bundle.putString("card_serial", mAppSerial);
							break;
						case 1://卡号
							mXmlCmdKey.add("cardnum");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							bundle.putString("card_num", mCardNum);
							break;
						case 2://余额
							mXmlCmdKey.add("blance");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							bundle.putString("card_blance", mBlance);
							break;
						case 3://机编号
							mXmlCmdKey.add("terminalno");
							NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
							bundle.putString("card_terminalno", mTerminalNo);
							break;
						case 4://最后一条交易记录
							String lastRecord = readLastRecord();
							bundle.putString("card_last_recoder", lastRecord);
							break;
						case 5://本地交易记录
							ArrayList<TradeRecord> localRecoder = getmLocalRecode();
							bundle.putParcelableArrayList("card_local_recode", localRecoder);
							break;
						case 6://异地交易记录
							ArrayList<TradeRecord> otherRecoder = getmOtherRecode();
							bundle.putParcelableArrayList("card_remote_recode", otherRecoder);
							break;
						case 7://充值记录
							ArrayList<TradeRecord> chargeRecoder = getmChargeRecode();
							bundle.putParcelableArrayList("card_charge_recode", chargeRecoder);
							break;

						default:
							break;
						}
					}
				}
			}
			message.setData(bundle);
			return message;
		}
	}
	
	/**
	 * 初始化
	 */
	private boolean initial(){
		// Inserted at index 0, ahead of any key left from an earlier call's last item, so the file
		// select comes first.
		mXmlCmdKey.add(0, "city_file_cmd");
		NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
		return mSelectFile;
	}
	
	private boolean isSelectCommand(String apdu){
		if (apdu.startsWith("00A404")){
			return true;
		}
		return false;
	}
	
	/**
	 * 取最后一条交易记录
	 */
	private String readLastRecord(){
		String record = null;
		// Selects elementary file 001A, then reads record 1 with expected length 0x17 (23 bytes).
		// Returns the raw hex including its status word, or null when the select does not answer
		// 9000.
		byte[] lastRecode = NFCSmartCardManager.exeuSmartCmd(CityCard.AID,"00A4000002001A");
		String mResponse = ByteUtils.getHex(lastRecode);
		if (mResponse != null && mResponse.endsWith("9000")) {
			record = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID,"00B2010417"));
		}
		return record;
	}
	
	/**
	 * 读取交易记录
	 */
	private ArrayList<TradeRecord> getmLocalRecode(){
		readRecode("local_recoder");
		return mLocalRecode;
	}
	
	private ArrayList<TradeRecord> getmOtherRecode(){
		readRecode("remove_recoder");
		return mOtherRecode;
	}
	
	private ArrayList<TradeRecord> getmChargeRecode(){
		readRecode("charge_recode");
		return mChargeRecode;
	}
	
	private void readRecode(String cmd_record){
		mXmlCmdKey.clear();
		mXmlCmdKey.add(cmd_record);
		NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
	}

	private ArrayList<TradeRecord> readRecord(String recode,String tradType){
		ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();
		if (recode != null && recode.endsWith("9000")) {//有交易记录
			// Issues READ RECORD for records 1 to 10 (P2 04, Le 0x17). For i = 3 the command is
			// 00B2030417 when getHex yields two hex digits. Reading stops at an empty response, a
			// non-9000 status, or a record of only zero bytes, so at most ten records are kept.
			for (int i = 1; i < 11; i++) {
				String cmd = "00B2"+ByteUtils.getHex(new Byte(i+"").byteValue())+"0417";
				byte[] data = NFCSmartCardManager.exeuSmartCmd(CityCard.AID,cmd);
				String terminalData = ByteUtils.getHex(data);
				Log.d("HaiKou-resp-->", String.valueOf(terminalData));

				if(TextUtils.isEmpty(terminalData))
					break;
				if (terminalData.endsWith("9000")){
					if (terminalData.equals("00000000000000000000000000000000000000000000009000"))
						break;

					// TradeRecord gets the full hex including the trailing 9000. Records whose
					// trade type is null are dropped.
					TradeRecord record = new TradeRecord(terminalData);
					if(record != null && record.tradeType != null && record.tradeType.equalsIgnoreCase(tradType))
						records.add(record);
					continue;
				}
				break;
			}
		}
		return records;
	}

	private String getBalance(String apdu){
		if (apdu.endsWith("9000")) {//有余额
			// Example: 000003E89000 becomes 000003E8.
			String blance = apdu.substring(0, apdu.length()-4);
			return blance;
		}
		return "";
	}

	//流水号格式化
	private String getFormatAppSerial(String appSerial){
		if (appSerial.endsWith("9000")) {

			mAppSerial = appSerial.substring(1,appSerial.length()-4);
	
			return mAppSerial;
		}
		mAppSerial = null;
		return mAppSerial;
	}
	
	//卡号格式化
	private String getFormatCardNum(String cardNum){
		if (cardNum.endsWith("9000")) {
			mCardNum = cardNum.substring(1,cardNum.length()-4);
			return mCardNum;

		}
		mCardNum = null;
		return mCardNum;
	}

	//终端号格式化
	private String getTerminalNo(String pos){
		ZLogCard.i("getTerminalNo");
		// Keeps everything before the 9000 status word. Any other status yields an empty string
		// rather than null.
		if (pos.endsWith("9000")) {
			pos = pos.substring(0,pos.length()-4);
			return pos;
		}
		return "";
	}

	@Override
	public String getCardNum(String apdu) {
		// 卡号
		return apdu;
	}

	/**
	 * Returns the same result as getCardBalance for the same input.
	 */
	public String getCardBlance(String mResponse) {
		// 余额
		String roundBanlance = FormatUtils.formatAmount(mResponse);
		return roundBanlance;
	}

}
