/*
 * Reads a ShenZhenTong transit card over an NFC smart-card channel and relays APDU batches to it.
 * Card queries put keys into the shared mXmlCmdKey list and run the manager's XML command set for
 * CityCard.AID. excutCmdResponse parses responses by key into fields that getCardInfo and the
 * record getters read back. initial puts city_file_cmd first so the file-selection outcome sets
 * mSelectFile before a query. The transceiveApduList overloads send raw APDUs one at a time, skip
 * commands starting with 00A404, and keep the last command, data and status word in a CardPOR.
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
 * 深圳通的卡片功能模块
 */

public class ShenZhenTongSmart extends CityCompatible {

    /**
     * Keys of the XML commands to run next. The list is synchronized because excutXMLSelectedCmd
     * hands out this same instance, not a copy. Every query clears it or writes to it before
     * running the commands.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Result of the last city_file_cmd response, set in excutCmdResponse and returned by initial.
     * It starts true, so it stays true until a file-selection response says otherwise.
     */
    private boolean mSelectFile = true;

    private String mAppSerial = null;
    private String mTerminalNo = null;
    private String mBlance = null;
    /**
     * Parsed record lists, one per key. Each is replaced on every read and is null until its first
     * read.
     */
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public ShenZhenTongSmart() {
        // Synchronized so that the list stays consistent when it is cleared or filled here while
        // other code reads it through excutXMLSelectedCmd.
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    @Override
    public boolean appIsExist() {
        return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
    }


    /**
     * Sends each non-select APDU in order and stops at the first response that is null or does not
     * end in 9000. The CardPOR keeps that command, its full response and its status word. APDUSum
     * counts only the commands that succeeded. A null APPID, or one of at most one character,
     * falls back to CityCard.AID.
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, String APPID) {

        ZLogCard.i("executeApdus");

        CardPOR cardPOR = new CardPOR();
        if (null == APPID || APPID.length() <= 1) {
            APPID = CityCard.AID;
        }
        int APDUSum = 0;

        for (String str_apdu : apduList) {

            if (!isSelectCommand(str_apdu)) {
                String result = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(APPID, str_apdu));

                cardPOR.setLastApdu(str_apdu);
                cardPOR.setLastData(result);
                cardPOR.setLastApduSW(getSW(result));

                if (result == null || !result.endsWith("9000")) {
                    return cardPOR;
                }

                APDUSum++;
                cardPOR.setAPDUSum(APDUSum + "");
            }

        }
        return cardPOR;

    }

    /**
     * Runs a batch in which an entry may read "apdu[#]expected". In that form only the part before
     * "[" is sent, and the batch stops unless the text after "]" contains the response's status
     * word. Good responses are joined with ";" into lastData. For order 2, a plain command that
     * fails stops the batch, and order 2 also appends the last status word at the end; order 0
     * leaves the joined responses as they are.
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, int order, String APPID) {

        StringBuffer sb = new StringBuffer();

        CardPOR cardPOR = new CardPOR();

        if (null == APPID || APPID.length() <= 1) {
            APPID = CityCard.AID;
        }

        int APDUSum = 0;

        int apduAmount = 0;
        if (apduList == null || apduList.size() == 0) {
            apduAmount = 0;
        } else {
            apduAmount = apduList.size();
            ZLogCard.d("apduAmount--->" + apduAmount);
        }


        // 指令列表中含有选择文件指令时，计数从1开始
        boolean isSelectFile = jugementSelectFile(apduList);
        // The select command is skipped, not sent, yet it is counted as already done so that the
        // placeholder count below comes out right.
        if (isSelectFile) {
            APDUSum = 1;
        }

        for (String str_apdu : apduList) {

            boolean contains = false;
            if (str_apdu != null) {
                contains = str_apdu.contains("[#]");
            }

            if (!contains) {
                if (!isSelectCommand(str_apdu)) {

                    String result = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(APPID, str_apdu));
                    cardPOR.setLastApdu(str_apdu);

                    if (result != null && result.length() >= 4 && sb.length() <= 0) {
                        sb.append(result);
                    } else if (result != null && result.length() >= 4 && sb.length() > 0) {
                        sb.append(";");
                        sb.append(result);
                    }
                    cardPOR.setLastData(sb.toString());
                    cardPOR.setLastApduSW(getSW(result));
                    ZLogCard.d("cardPOR(![#])-->" + cardPOR.toString());
                    // Only order 2 stops on a failed plain command. Any other order keeps sending
                    // the remaining commands.
                    if ((result == null || !result.endsWith("9000")) && order == 2) {
                        // 剩余未执行的指令以6A6A占位
                        int free = apduAmount - (APDUSum + 1);
                        for (int i = 0; i < free; i++) {
                            sb.append("6A6A;");
                        }
                        cardPOR.setLastData(sb.toString().replace(";9000", ""));
                        break;
                    }

                    APDUSum++;
                    cardPOR.setAPDUSum(APDUSum + "");
                }
            } else {

                if (!isSelectCommand(str_apdu)) {

                    // 指令格式: apdu[#]期望的状态字
                    ZLogCard.d("transceiveSztApduListT...");
                    String apduStr = str_apdu.substring(str_apdu.indexOf("]") + 1, str_apdu.length());
                    ZLogCard.d("apduStr(期望值)--->" + apduStr);
                    String cApdu = str_apdu.substring(0, str_apdu.indexOf("["));
                    ZLogCard.d("cApdu(截取的apdu指令)--->" + cApdu);
                    byte[] temResp = NFCSmartCardManager.exeuSmartCmd(APPID, cApdu);

                    ZLogCard.d("temResp->" + temResp);
                    String resp = ByteUtils.getHex(temResp);

                    ZLogCard.d("resp->" + resp);
                    // A missing or under-4-character response gives "8800", which fails the check.
                    String substring = getSW(resp);
                    ZLogCard.d("swStr(响应的后四位)--->" + substring);

                    // The check uses contains, so an expected text such as "90006A83" accepts
                    // either status word. On a mismatch the response is not added to lastData.
                    if (!apduStr.contains(substring)) {
                        ZLogCard.d("不符合条件break");
                        cardPOR.setLastApdu(str_apdu);
                        cardPOR.setLastApduSW(getSW(resp));
                        break;

                    } else {

                        cardPOR.setLastApdu(str_apdu);
                        ZLogCard.d("cardPOR(setLastApdu)--->" + cardPOR.toString());

                        if (resp.length() >= 4 && sb.length() <= 0) {
                            sb.append(resp);
                        } else if (resp.length() >= 4 && sb.length() > 0) {
                            sb.append(";");
                            sb.append(resp);
                        }

                        cardPOR.setLastData(sb.toString());

                        ZLogCard.d("lastdata(contains)" + sb.toString());
                        cardPOR.setLastApduSW(getSW(resp));
                        ZLogCard.d("sw--->" + getSW(resp));
                        APDUSum++;
                        cardPOR.setAPDUSum(APDUSum + "");
                        ZLogCard.d("cardPOR--->" + cardPOR.toString());
                    }
                    ZLogCard.d("transceiveSztApduListT...执行完毕");
                }
            }
        }

        // Any order other than 0 or 2 keeps the lastData last set inside the loop.
        if (order == 2) {
            cardPOR.setLastData(sb.append(cardPOR.getLastApduSW()).toString());
            ZLogCard.d("最后返回cardPOR-->" + cardPOR.toString());
        } else if (order == 0) {
            cardPOR.setLastData(sb.toString());
            ZLogCard.d("lastdata(flag==0)" + sb.toString());
        }
        return cardPOR;
    }


    /**
     * Returns the live key list, so the caller sees whichever keys a query most recently put in
     * it.
     */
    @Override
    public List<String> excutXMLSelectedCmd() {
        return mXmlCmdKey;
    }

    /**
     * Parses a response according to its key and stores the result in a field for later reads.
     * Only city_file_cmd responses to the two listed commands ever return false, and they do so
     * only when the response ends in 9000, which also sets mSelectFile to true. Any other
     * city_file_cmd response returns true and leaves mSelectFile unchanged, while a failing
     * response to either listed command sets it to false. Unknown keys also return true.
     */
    @Override
    public boolean excutCmdResponse(String blance, String cmd, byte[] response) {

        ZLogCard.d("excutCmdResponse exect_cmd =" + blance + " - " + cmd + " - " + ByteUtils.getHex(response));

        if ("city_file_cmd".equals(blance)) {

            String result = ByteUtils.getHex(response);

            if ("00A40000021001".equals(cmd)) {

                if (result != null && result.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                }

                mSelectFile = false;
                return true;
            } else if ("00A40000023F01".equals(cmd)) {

                if (result != null && result.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                }

                mSelectFile = false;
                return true;
            }

            return true;
        } else if ("local_recoder".equals(blance)) {

            String result = ByteUtils.getHex(response);
            mLocalRecode = this.readSZTRecord(result, null);
            return true;
        } else if ("remove_recoder".equals(blance)) {

            String result = ByteUtils.getHex(response);
            mOtherRecode = this.readSZTRecord(result, null);
            return true;
        } else if ("charge_recode".equals(blance)) {

            String result = ByteUtils.getHex(response);
            // Charge records keep only trade type 02, while the local and remote lists exclude
            // that type.
            mChargeRecode = this.readSZTRecord(result, "02");
            return true;
        } else if ("terminalno".equals(blance)) {

            String result = ByteUtils.getHex(response);
            mTerminalNo = this.getTerminalNo(result);
            return true;
        } else if ("appserial".equals(blance)) {

            String result = ByteUtils.getHex(response);
            mAppSerial = this.getAppSerial(result);
            return true;
        } else if ("blance".equals(blance)) {

            mBlance = this.getBalance(ByteUtils.getHex(response));
            return true;
        }

        return true;
    }

    /**
     * Builds a Message whose Bundle holds one entry per requested item, under the same name as the
     * request. The bundle is empty when the array is null or empty, or when initial reports a
     * failed file selection. Unknown names are skipped. The lock on the class stops two calls from
     * mixing keys and fields.
     */
    @Override
    public Message getCardInfo(String[] info_blances) {

        synchronized (ShenZhenTongSmart.class) {

            Message mMsg = Message.obtain();
            Bundle mData = new Bundle();

            if (info_blances != null && info_blances.length > 0 && initial()) {
                for (String blance : info_blances) {


                    // Clearing the list before each item means only that item's key runs,
                    // including the city_file_cmd key that initial added.
                    mXmlCmdKey.clear();
                    switch (blance) {

                        case "card_serial": //应用序列号

                            mXmlCmdKey.add("appserial");

                            NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);

                            mData.putString("card_serial",
                                    mAppSerial);
                            break;
                        case "card_num": //卡号

                            mXmlCmdKey.add("appserial");

                            NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);

                            mData.putString("card_num",
                                    mAppSerial);
                            break;
                        case "card_blance":  //卡余额数据

                            mXmlCmdKey.add("blance");

                            NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);

                            mData.putString("card_blance",
                                    mBlance);
                            break;
                        case "card_terminalno":  //终端号

                            mXmlCmdKey.add("terminalno");
                            NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);

                            mData.putString("card_terminalno",
                                    mTerminalNo);
                            break;

                        case "card_last_recoder":  //最后一条交易记录
                            String result = this.readLastSZTRecord();

                            mData.putString("card_last_recoder",
                                    result);
                            break;

                        case "card_local_recode":  //近十次交易记录信息

                            ArrayList<TradeRecord> tradeRecords = getmLocalRecode();
                            mData.putParcelableArrayList("card_local_recode",
                                    tradeRecords);
                            break;

                        case "card_remote_recode":  //远程交易记录
                            ArrayList<TradeRecord> remoteRecodes = getmOtherRecode();
                            mData.putParcelableArrayList("card_remote_recode",
                                    remoteRecodes);
                            break;

                        case "card_charge_recode":  //充值交易记录
                            ArrayList<TradeRecord> chargeRecodes = getmChargeRecode();

                            mData.putParcelableArrayList(
                                    "card_charge_recode",
                                    chargeRecodes);
                            break;
                    }

                }

            }

            mMsg.setData(mData);

            return mMsg;
        }

    }

    /**
     * Reads one record and checks the fourth byte of the response, the characters at indexes 6 to
     * 8. 03 returns null, 00 returns a prompt to activate the card, and any other value returns a
     * status-error message. A response of eight characters or fewer, or one not ending in 9000,
     * returns the retry message.
     */
    @Override
    public String jugementCardType() {
        mXmlCmdKey.clear();
        this.initial();

        String result = ByteUtils.getHex(NFCSmartCardManager
                .exeuSmartCmd(CityCard.AID,
                        "00b201cc20"));

        String failCardStatus = "卡片状态异常，请与客服400-000-0000联系解决";

        String success = "9000";
        String helper = "卡片异常，请退出重试！";

        if (result != null && result.length() > 8 && result.endsWith(success)) {
            String status = result.substring(6, 8);

            ZLogCard.d("CardType-Result-->" + status);

            final String normalStatus = "00";
            final String abnormalStatus = "03";
            switch (status) {
                case abnormalStatus:

                    return null;
                case normalStatus:

                    result = "充值前请使用鹏淘APP开通卡片";

                    return result;
                default:
                    return failCardStatus;
            }

        }

        return helper;

    }

    @Override
    public void responseBackgroud() {

    }


    /**
     * Puts city_file_cmd at the head of the key list and runs the commands. The return value is
     * mSelectFile as it stands after that run.
     */
    private boolean initial() {
        this.mXmlCmdKey.add(0,
                "city_file_cmd");
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
        return mSelectFile;
    }


    /**
     * Drops the first eight hex characters and the trailing status word, then converts the rest
     * with ByteUtils.LittleEndian. Returns "" unless the response ends in 9000.
     */
    private String getAppSerial(String response) {

        String result = "";
        if (response != null && response.endsWith("9000")) {
            result = ByteUtils.LittleEndian(response.substring(8,
                    response.length() - 4)) + "";
        }

        return result;
    }


    /**
     * Strips the first two hex characters and the status word. For example, "0000012C9000" gives
     * "00012C", and a response not ending in 9000 gives "".
     */
    private String getBalance(String response) {

        String result = "";
        if (response.endsWith("9000")) {
            result = response.substring(2, response.length() - 4);
        }
        return result;
    }


    /**
     * Returns the response without its trailing 9000, or "" for any other status.
     */
    private String getTerminalNo(String response) {
        ZLogCard.i("getTerminalNo");


        String res = "";
        if (response.endsWith("9000")) {
            res = response.substring(0, response.length() - 4);
        }

        return res;

    }

    /**
     * The three getters each run a single-key read, so the field they return is the one
     * excutCmdResponse set for that key.
     */
    private ArrayList<TradeRecord> getmChargeRecode() {
        this.readRecode("charge_recode");
        return mChargeRecode;
    }


    private ArrayList<TradeRecord> getmOtherRecode() {
        this.readRecode("remove_recoder");
        return mOtherRecode;
    }


    private ArrayList<TradeRecord> getmLocalRecode() {

        this.readRecode("local_recoder");
        return mLocalRecode;
    }

    /**
     * Commands starting with 00A404 are treated as selects and are never sent by the transceive
     * methods.
     */
    private boolean isSelectCommand(String apdu) {
        return apdu.startsWith("00A404");
    }

    private boolean jugementSelectFile(ArrayList<String> apdus) {
        if (apdus != null) {
            for (String apdu : apdus) {
                if (isSelectCommand(apdu)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Replaces every queued key with the one given, so only that read runs.
     */
    private void readRecode(String recoder_key) {

        this.mXmlCmdKey.clear();
        this.mXmlCmdKey.add(recoder_key);
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
    }

    /**
     * Returns the raw hex of record 1, status word included, after a successful file select.
     * Returns null if the select fails.
     */
    private String readLastSZTRecord() {

        String cmd = "00A40000020018";
        String result = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, cmd));
        if (result != null && result.endsWith("9000")) {

            result = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID,
                    "00B201C400"));
            return result;
        }

        return null;

    }

    /**
     * Reads records 1 to 10 one at a time and stops at the first empty response, a response that
     * does not end in 9000, or an all-zero record. With tradeType null, every record except type
     * 02 is kept; otherwise only records of that type are kept. A response to the command that
     * triggered the read which does not end in 9000 yields an empty list.
     */
    private ArrayList<TradeRecord> readSZTRecord(String response, String tradeType) {

        ArrayList<TradeRecord> tradeRecords = new ArrayList<>();
        if (response != null && response.endsWith("9000")) {
            for (int i = 0x01; i < 0x0b; i++) {
                // The index is turned into a byte and then into hex, for use as the record number
                // in the read command.
                String xx = ByteUtils.getHex(new Byte(i + "").byteValue());
                String cmd_read = "00B2" + xx + "C400";

                String result = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, cmd_read));

                if (TextUtils.isEmpty(result)) {
                    break;
                }
                if (result.endsWith("9000")) {

                    if (result.equals("0000009000")) {
                        break;
                    }
                    if (result.equals("00000000000000000000000000000000000000000000009000")) {
                        break;
                    }

                    TradeRecord tradeRecord = new TradeRecord(result);
                    if (tradeType != null) {
                        if (tradeRecord != null && tradeRecord.tradeType != null && tradeRecord.tradeType.equalsIgnoreCase(tradeType)) {
                            tradeRecords.add(tradeRecord);
                        }
                    } else {
                        if (tradeRecord != null && tradeRecord.tradeType != null && !tradeRecord.tradeType.equalsIgnoreCase("02")) {
                            tradeRecords.add(tradeRecord);
                        }
                    }
                } else {
                    break;
                }

            }

        }

        return tradeRecords;
    }


    @Override
    public String getCardSerial(String serial) {
        return serial;
    }


    /**
     * Formats the raw balance text through FormatUtils.formatAmount; getCardBlance below does the
     * same.
     */
    @Override
    public String getCardBalance(String balance) {
        return FormatUtils.formatAmount(balance);
    }


    @Override
    public String getCardNum(String number) {
        return number;
    }

    public String getCardBlance(String blance) {

        return FormatUtils.formatAmount(blance);
    }


    /**
     * Delegates unchanged, so transceiveApduList and its callers share the base class's
     * status-word rule.
     */
    @Override
    public String getSW(String sw) {
        // The base's status word: the last four characters, "8800" for a missing or short response.
        return super.getSW(sw);
    }


}
