/*
 * Reads a city transit card over NFC with NFCSmartCardManager, following the same
 * select-then-query flow as the other city readers. getCardInfo selects the card files, then sets
 * one command key per requested item and runs the manager's XML command set. excutCmdResponse
 * stores each response in a field, which getCardInfo copies into a Bundle. The application serial
 * and the card number are each built from two READ BINARY responses, with a 2-byte city code
 * placed in front. The record lists keep every record read, whatever its trade type.
 * transceiveApduList sends a caller's APDUs in order, skipping SELECT by AID and closing the
 * channel before 00B0850000.
 */
package com.dalsavel.tsm.citycard.citysmart;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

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
 * 湖州市一卡通
 */
public class HuZhouSmart extends CityCompatible {

    //通用
    private List<String> mXmlCmdKey = null;
    /**
     * Set by the select responses and returned by initial(). It starts true and keeps its value
     * between calls.
     */
    private boolean mSelectFile = true;
    private String mTerminalNo = null;//pos机编号
    /**
     * Holds the raw 00B0950C08 response until the city-code response arrives, then the combined
     * serial.
     */
    private String mAppSerial = null;
    private String mBlance = null;//余额指令
    private String mCardNum = null;//卡号指令
    /**
     * Raw 00B0950202 responses: the city code read alongside the serial and alongside the card
     * number.
     */
    private String mAppCityCode = null;//城市编号指令
    private String mCardCityCode = null;//城市编号指令
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;
    public static final String Aid = "60525B9D6641505014000301";

    public HuZhouSmart() {
        // Synchronized because the manager gets this list through excutXMLSelectedCmd while this
        // class clears and refills it.
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    @Override
    public boolean appIsExist() {
        return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
    }

    @Override
    public boolean excutCmdResponse(String exect_cmd, String apdu, byte[] response) {
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + apdu + " - " + ByteUtils.getHex(response));
        if ("city_file_cmd".equals(exect_cmd)) {
            String respStr = ByteUtils.getHex(response);
            if ("00A40000021001".equals(apdu)) {//文件选择
                if (respStr != null && respStr.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    mSelectFile = false;
                }
            } else if ("00A40000023F01".equals(apdu)) {
                if (respStr != null && respStr.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    mSelectFile = false;
                }
            }
        } else if ("local_recoder".equals(exect_cmd)) {
            // No trade-type filter is applied, so the local, remote and charge lists each get
            // every record found after their key's response ends in 9000.
            mLocalRecode = readRecord(ByteUtils.getHex(response));
            return true;
        } else if ("remove_recoder".equals(exect_cmd)) {
            mOtherRecode = readRecord(ByteUtils.getHex(response));
            return true;
        } else if ("charge_recode".equals(exect_cmd)) {
            mChargeRecode = readRecord(ByteUtils.getHex(response));
            return true;
        } else if ("terminalno".equals(exect_cmd)) {
            mTerminalNo = getTerminalNo(ByteUtils.getHex(response));
            return true;
        } else if ("appserial".equals(exect_cmd)) {
            // 00B0950C08 reads 8 bytes at offset 0x0C of short file 0x15, and 00B0950202 reads 2
            // bytes at offset 2. The 8-byte response must come first, since the 2-byte response
            // triggers formatting with whatever mAppSerial holds at that moment.
            if ("00B0950C08".equals(apdu)) {
                mAppSerial = ByteUtils.getHex(response);
                return true;
            } else if ("00B0950202".equals(apdu)) {
                mAppCityCode = ByteUtils.getHex(response);
                // Overwrites mAppSerial with city code plus serial, or null when either status is
                // not 9000.
                getFormatAppSerial(mAppSerial, mAppCityCode);
                return true;
            }
        } else if ("cardnum".equals(exect_cmd)) {
            if ("00B0950C08".equals(apdu)) {
                mCardNum = ByteUtils.getHex(response);
                return true;
            } else if ("00B0950202".equals(apdu)) {
                mCardCityCode = ByteUtils.getHex(response);
                // Same order rule as the serial: the card-number read must precede the city-code
                // read that triggers getFormatCardNum.
                getFormatCardNum(mCardNum, mCardCityCode);
                return true;
            }
        } else if ("blance".equals(exect_cmd)) {
            // Only the 9000 status is stripped; mBlance stays raw hex.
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
        return transceiveApduList(apduInputList, aid);
    }

    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduInputList, String aid) {
        ZLogCard.i("executeApdus");
        CardPOR card_por = new CardPOR();

        //未指定aid时使用默认aid
        String csim = aid;
        // A null, empty or one-character aid falls back to CityCard.AID.
        if (null == csim || csim.length() <= 1) {
            csim = CityCard.AID;
        }

        byte[] sResponse = null;
        int numTap = 0;
        for (String apduString : apduInputList) {
            //排除01选择指令
            if (isSelectCommand(apduString)) {
                continue;
            } else if ("00B0850000".equals(apduString)) {
                // The channel is closed just before 00B0850000 is sent. That command is then sent
                // through exeuSmartCmd like any other.
                NFCSmartCardManager.closeChannel();
            }
            sResponse = NFCSmartCardManager.exeuSmartCmd(csim, apduString);
            String mResponse = ByteUtils.getHex(sResponse);

            card_por.setLastApdu(apduString);
            card_por.setLastData(mResponse);

            card_por.setLastApduSW(getSW(mResponse));
            // Stops at the first response that is null or not ending in 9000 and returns that
            // APDU's data and SW. APDUSum counts only the successes before it and stays unset if
            // the first APDU fails.
            if (mResponse == null || !mResponse.endsWith("9000")) {
                return card_por;
            }

            numTap++;
            card_por.setAPDUSum(numTap + "");
        }
        return card_por;
    }


    @Override
    public Message getCardInfo(final String[] cardItems) {
        // Holds a class-wide lock, so getCardInfo runs one call at a time while it reuses this
        // instance's key list and fields.
        synchronized (ChangShuSmart.class) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            // A null or empty array, or a failed select, returns an empty Bundle.
            if (null != cardItems && cardItems.length > 0) {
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
                        // Unmatched item names stay at -1 and add nothing. Cases 0 to 3 copy the
                        // field excutCmdResponse filled for the key just run, which is null if
                        // nothing set it.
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
    private boolean initial() {
        // Placed at index 0, before any key left from an earlier call, so the file select runs
        // first.
        mXmlCmdKey.add(0, "city_file_cmd");
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
        return mSelectFile;
    }

    private boolean isSelectCommand(String apdu) {
        // 00A404 is the ISO 7816 SELECT-by-name header.
        if (apdu.startsWith("00A404")) {
            return true;
        }
        return false;
    }

    /**
     * 取最后一条交易记录
     */
    private String readLastRecord() {
        String record = null;
        // Selects elementary file 001A and reads record 1 with Le 0x17. Returns the raw hex
        // including the status word, or null when the select does not answer 9000.
        byte[] lastRecode = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, "00A4000002001A");
        String mResponse = ByteUtils.getHex(lastRecode);
        if (mResponse != null && mResponse.endsWith("9000")) {
            record = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, "00B2010417"));
        }
        return record;
    }

    /**
     * 读取交易记录
     */
    private ArrayList<TradeRecord> getmLocalRecode() {
        readRecode("local_recoder");
        return mLocalRecode;
    }

    private ArrayList<TradeRecord> getmOtherRecode() {
        readRecode("remove_recoder");
        return mOtherRecode;
    }

    private ArrayList<TradeRecord> getmChargeRecode() {
        readRecode("charge_recode");
        return mChargeRecode;
    }

    private void readRecode(String cmd_record) {
        // Leaves only the record key in the list, so excutCmdResponse fills just the matching list
        // field.
        mXmlCmdKey.clear();
        mXmlCmdKey.add(cmd_record);
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
    }

    private ArrayList<TradeRecord> readRecord(String recode) {
        ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();
        if (recode != null && recode.endsWith("9000")) {//有交易记录
            // READ RECORD for records 1 to 10, e.g. 00B2050417 for i = 5 when getHex yields two
            // hex digits. Reading ends at an empty response, a non-9000 status, or a record of
            // only zero bytes.
            for (int i = 1; i < 11; i++) {
                String cmd = "00B2" + ByteUtils.getHex(new Byte(i + "").byteValue()) + "0417";
                byte[] data = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, cmd);
                String terminalData = ByteUtils.getHex(data);

                if (TextUtils.isEmpty(terminalData))
                    break;
                if (terminalData.endsWith("9000")) {
                    if (terminalData.equals("00000000000000000000000000000000000000000000009000"))
                        break;
                    // The record is parsed from the full hex including the trailing 9000.
                    TradeRecord record = new TradeRecord(terminalData);
                    records.add(record);
                    continue;
                }
                break;
            }
        }
        return records;
    }

    private String getBalance(String apdu) {
        if (apdu.endsWith("9000")) {//有余额
            // Example: 000001F49000 becomes 000001F4.
            String blance = apdu.substring(0, apdu.length() - 4);
            return blance;
        }
        return "";
    }


    //流水号格式化
    private String getFormatAppSerial(String appSerial, String cityCode) {
        // Example: a city code of 12349000 and a serial of 01020304050607089000 give
        // 12340102030405060708. A non-9000 status on either one sets mAppSerial to null.
        if (appSerial.endsWith("9000") && cityCode.endsWith("9000")) {
            mAppSerial = cityCode.substring(0, cityCode.length() - 4) + appSerial.substring(0, appSerial.length() - 4);
            return mAppSerial;
        }
        mAppSerial = null;
        return mAppSerial;
    }

    //卡号格式化
    private String getFormatCardNum(String cardNum, String cityCode) {
        if (cardNum.endsWith("9000") && cityCode.endsWith("9000")) {
            // Reads the field mCardNum, which the caller passes in as cardNum, so both hold the
            // same raw response. The hex without its status word goes through ByteUtils.decodeUCS2
            // before the city code is placed in front.
            mCardNum = ByteUtils.decodeUCS2(mCardNum.substring(0, mCardNum.length() - 4));
            mCardNum = cityCode.substring(0, cityCode.length() - 4) + mCardNum;
            return mCardNum;

        }
        mCardNum = null;
        return mCardNum;
    }

    //终端号格式化
    private String getTerminalNo(String pos) {
        ZLogCard.i("getTerminalNo");
        // Keeps everything before the 9000 status; any other status gives an empty string.
        if (pos.endsWith("9000")) {
            pos = pos.substring(0, pos.length() - 4);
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
