/*
 * Reads a city card over NFC by naming command groups for NFCCardManager and gathering the card's
 * answers into fields. getCardInfo runs the "city_file_cmd" group through initial() first. Then it
 * puts one group key per requested item into the shared list and calls
 * NFCCardManager.excuXmlCmd(), reading the field that excutCmdResponse filled for that key right
 * after. The serial and card number each come from a single response with its status word
 * stripped. Record groups, once their first response passes, are followed by direct record-read
 * APDUs. excutCmdResponse returns true on every path.
 */
package com.dalsavel.tsm.citycard.cityic;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.citycard.utils.ByteUtils;
import com.dalsavel.tsm.citycard.utils.FormatUtils;
import com.dalsavel.tsm.citycard.utils.ZLogCard;
import com.fenvator.cardnfc.NFCCardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LingNanTongIC extends CityCompatible {
    /**
     * The same list object goes out through excutXMLSelectedCmd; getCardInfo clears and refills it
     * for each item.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Starts true and is what initial() returns; only the ADF3 select in city_file_cmd changes it.
     */
    private boolean mSelectFile = true;
    private String mAppSerial = null;
    private String mCardNum = null;
    private String mAppCityCode = null;
    private String mTerminalNo = null;
    private String mBlance = null;
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public LingNanTongIC() {
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    @Override
    public void responseBackgroud() {
    }

    // The delay argument is not used; the APDUs are sent without pause.
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apdus, int delayTime, String aid) {
        return transceiveApduList(apdus, aid);
    }

    /*
     * Sends every APDU in order and stops at the first response whose status word is not 9000.
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apdus, String aid) {
        ZLogCard.i("executeApdus");
        CardPOR por = new CardPOR();
        int apdu_index = 0;
        for (String apdu : apdus) {
            // Unlike a version that skips selects, every APDU here is sent, select commands
            // included, and each successful one counts toward the APDU sum.
            String resp = ByteUtils.getHex(NFCCardManager.execuCmd(apdu));
            por.setLastApdu(apdu);
            por.setLastData(resp);
            por.setLastApduSW(getSW(resp));
            if (!"9000".equals(getSW(resp))) {
                break;
            }
            // The sum counts consecutive successes: for [A ok, B ok, C failing] it is "2" and the
            // last APDU is C; with an empty list por is returned untouched.
            por.setAPDUSum("" + (++apdu_index));
        }

        return por;
    }

    /*
     * 公共的方法，初始化
     */
    private boolean initial() {
        // Inserted at the front so the file select runs before any key the list still holds; the
        // result is whatever mSelectFile holds after excuXmlCmd returns.
        mXmlCmdKey.add(0, "city_file_cmd");
        NFCCardManager.excuXmlCmd();
        return mSelectFile;
    }

    /**
     * Gives the same result as getCardBalance; both pass the value through
     * FormatUtils.formatAmount.
     */
    public String getCardBlance(String data) {
        String resp_log = "";
        resp_log = FormatUtils.formatAmount(data);
        return resp_log;
    }

    @Override
    public String getCardBalance(String blance) {
        return FormatUtils.formatAmount(blance);
    }

    @Override
    public String getCardSerial(String serial) {
        return serial;
    }

    @Override
    public String getCardNum(String num) {
        return num;
    }

    /* 交易是否正确 */
    private boolean jugementResponse(String resp) {
        // True only for a non-null response ending in the 9000 status word.
        if (resp == null || !resp.endsWith("9000")) {
            return false;
        }
        return true;
    }

    private String getFormatAppSerial(String sn) {
        // On success the status word is stripped; otherwise mAppSerial keeps the raw response that
        // excutCmdResponse just stored.
        if (sn.endsWith("9000")) {
            mAppSerial = sn.substring(0, sn.length() - 4);
        }
        return mAppSerial;
    }

    private String getFormatAppCardNum(String num) {
        // Same rule as the serial: the status word is stripped on success, else the raw response
        // stays in mCardNum.
        if (num.endsWith("9000")) {
            mCardNum = num.substring(0, num.length() - 4);
        }
        return mCardNum;
    }

    private String getTerminalNo(String msg) {
        ZLogCard.i("getTerminalNo");
        String terminalNo = "";
        // Any non-9000 response yields "" instead of a number.
        if (msg.endsWith("9000")) {
            terminalNo = msg.substring(0, msg.length() - 4);
        }
        return terminalNo;
    }

    private String getAppSerial(String msg) {
        String appSerial = "";
        if (msg != null && msg.endsWith("9000")) {
            // Skips the first 8 hex characters and the status word before the little-endian
            // conversion: for "AABBCCDD112233449000" only "11223344" is converted.
            appSerial = String.valueOf(ByteUtils.LittleEndian(msg.substring(8, msg.length() - 4)));
        }
        return appSerial;
    }

    private String getBalance(String msg) {
        // Keeps the balance as the raw hex body; formatting happens separately in getCardBalance.
        return msg.endsWith("9000") ? msg.substring(0, msg.length() - 4) : "";
    }

    private void readRecode(String record) {
        // Cleared first so excuXmlCmd runs only the single record group.
        mXmlCmdKey.clear();
        mXmlCmdKey.add(record);
        NFCCardManager.excuXmlCmd();
    }

    private ArrayList<TradeRecord> readRecord(String record, String filterTradeType) {

        ArrayList<TradeRecord> recoders = new ArrayList<TradeRecord>();
        TradeRecord data;
        String resp;
        // Reads record numbers 1 to 10 only after the group's response ends in 9000, so at most
        // ten records are kept.
        if (record != null && record.endsWith("9000")) {
            for (int i = 1; i < 11; i++) {
                resp = ByteUtils.getHex(NFCCardManager.execuCmd("00B2" + ByteUtils.getHex(Byte.valueOf(i + "").byteValue()) + "0417"));
                if (TextUtils.isEmpty(resp)) {
                    return recoders;
                }

                if (!resp.endsWith("9000")) {
                    return recoders;
                }

                // Two all-zero forms, a short one and a full-length one, both end the scan like an
                // empty or failed read.
                if (resp.equals("0000009000")) {
                    return recoders;
                }

                if (resp.equals("00000000000000000000000000000000000000000000009000")) {
                    return recoders;
                }
                data = new TradeRecord(resp);
                // The local and remote groups both pass null, so both lists keep every type except
                // 02; only the charge group filters on a single type.
                if (filterTradeType != null) {
                    if (data != null && data.tradeType != null && data.tradeType.equalsIgnoreCase(filterTradeType)) {
                        recoders.add(data);
                    }
                } else {
                    // Without a filter every record except top-ups (type 02) is kept
                    if (data != null && data.tradeType != null && !(data.tradeType.equalsIgnoreCase("02"))) {
                        recoders.add(data);
                    }
                }
            }
        }
        return recoders;
    }

    @Override
    public boolean excutCmdResponse(String exect_cmd, String sendApdu, byte[] response) {
        String resp;
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + sendApdu + " - " + ByteUtils.getHex(response));
        if ("city_file_cmd".equals(exect_cmd)) {
            resp = ByteUtils.getHex(response);
            // Only the ADF3 select affects mSelectFile: success keeps it true, and failure sets it
            // false before the shared return true. Other APDUs in the group change nothing.
            if ("00A4000002ADF3".equals(sendApdu)) {
                if (resp != null && resp.endsWith("9000")) {
                    mSelectFile = true;
                    return true;
                }
                mSelectFile = false;
            }
        } else if ("local_recoder".equals(exect_cmd)) {
            mLocalRecode = readRecord(ByteUtils.getHex(response), null);
        } else if ("remove_recoder".equals(exect_cmd)) {
            mOtherRecode = readRecord(ByteUtils.getHex(response), null);
        } else if ("charge_recode".equals(exect_cmd)) {
            mChargeRecode = readRecord(ByteUtils.getHex(response), "02");
        } else if ("terminalno".equals(exect_cmd)) {
            mTerminalNo = getTerminalNo(ByteUtils.getHex(response));
        } else if ("appserial".equals(exect_cmd)) {
            // The raw hex is stored first, so if the status is not 9000 the field keeps the
            // unstripped response.
            mAppSerial = ByteUtils.getHex(response);
            getFormatAppSerial(mAppSerial);
        } else if ("cardnum".equals(exect_cmd)) {
            mCardNum = ByteUtils.getHex(response);
            getFormatAppCardNum(mCardNum);
        } else if ("blance".equals(exect_cmd)) {
            mBlance = getBalance(ByteUtils.getHex(response));
        }
        return true;
    }

    @Override
    public Message getCardInfo(String[] get_arr) {
        // Locks the class object, so requests on all instances of this class run one at a time
        // over the shared list and fields.
        synchronized (LingNanTongIC.class) {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            // With no requested items or a failed file select, the returned message carries an
            // empty bundle.
            if (get_arr != null && get_arr.length > 0 && initial()) {
                for (int i = 0; i < get_arr.length; i++) {
                    mXmlCmdKey.clear();
                    switch (get_arr[i]) {
                        case "card_serial":
                            mXmlCmdKey.add("appserial");
                            NFCCardManager.excuXmlCmd();
                            data.putString("card_serial", mAppSerial);
                            break;
                        case "card_num":
                            mXmlCmdKey.add("cardnum");
                            NFCCardManager.excuXmlCmd();
                            data.putString("card_num", mCardNum);
                            break;
                        case "card_blance":
                            mXmlCmdKey.add("blance");
                            NFCCardManager.excuXmlCmd();
                            data.putString("card_blance", mBlance);
                            break;
                        case "card_terminalno":
                            mXmlCmdKey.add("terminalno");
                            NFCCardManager.excuXmlCmd();
                            data.putString("card_terminalno", mTerminalNo);
                            break;
                        case "card_last_recoder":
                            // Reads the last record with direct APDUs; that path does not use the
                            // key list or excutCmdResponse.
                            String last_recode = readLastRecord();
                            data.putString("card_last_recoder", last_recode);
                            break;
                        case "card_local_recode":
                            ArrayList<TradeRecord> local_recode = getmLocalRecode();
                            data.putParcelableArrayList("card_local_recode", local_recode);
                            break;
                        case "card_remote_recode":
                            ArrayList<TradeRecord> recode = getmOtherRecode();
                            data.putParcelableArrayList("card_remote_recode", recode);
                            break;
                        case "card_charge_recode":
                            ArrayList<TradeRecord> charge_recode = getmChargeRecode();
                            data.putParcelableArrayList("card_charge_recode", charge_recode);
                            break;
                        default:
                            break;
                    }
                }
            }
            msg.setData(data);
            return msg;
        }
    }

    @Override
    public List<String> excutXMLSelectedCmd() {
        // Returns the field itself, not a copy, so later clears and adds show through.
        return mXmlCmdKey;
    }

    private String readLastRecord() {
        // Returns "8800" when the file select fails, otherwise the read's raw response with its
        // status word left unchecked.
        String selectFile = ByteUtils.getHex(NFCCardManager.execuCmd("00A40000020018"));
        String resp;
        if (selectFile != null && selectFile.endsWith("9000")) {
            resp = ByteUtils.getHex(NFCCardManager.execuCmd("00B201C400"));
        } else {
            return "8800";
        }
        return resp;
    }

    private ArrayList<TradeRecord> getmLocalRecode() {
        // The list returned is whatever excutCmdResponse last stored for this group, which is null
        // if it was never answered.
        readRecode("local_recoder");
        return mLocalRecode;
    }

    private ArrayList<TradeRecord> getmOtherRecode() {
        // The remote list comes from a separate group but uses the same null filter as the local
        // one.
        readRecode("remove_recoder");
        return mOtherRecode;
    }

    private ArrayList<TradeRecord> getmChargeRecode() {
        // Only this group keeps records of type 02.
        readRecode("charge_recode");
        return mChargeRecode;
    }

}
