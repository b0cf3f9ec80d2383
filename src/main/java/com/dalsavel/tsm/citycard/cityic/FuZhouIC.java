/*
 * Reads a city card over NFC by naming command groups for NFCCardManager and collecting the card's
 * answers into fields. getCardInfo first runs the "city_file_cmd" group through initial(). Then,
 * for each requested item, it clears the shared key list, adds one group key and calls
 * NFCCardManager.excuXmlCmd(). excutXMLSelectedCmd hands out that list, and excutCmdResponse
 * stores each response in the field matching the key. getCardInfo reads that field right after
 * excuXmlCmd returns, so it relies on the responses having been handled by then. Once a record
 * group's first response passes, trade records are fetched by direct record-read APDUs.
 */
package com.dalsavel.tsm.citycard.cityic;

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
import com.fenvator.cardnfc.NFCCardManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FuZhouIC extends CityCompatible {
    /**
     * The same list object goes out through excutXMLSelectedCmd; it is wrapped as a synchronized
     * list in the constructor and refilled for every step of a request.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Starts true and is what initial() returns; excutCmdResponse sets it false only when one of
     * the two watched file selects in city_file_cmd fails.
     */
    private boolean mSelectFile = true;
    /**
     * Holds the raw 00B0950C08 response until the city-code response arrives, then the combined
     * serial, or null if either response lacks 9000.
     */
    private String mAppSerial = null;
    private String mCardNum = null;
    private String mAppCityCode = null;
    private String mCardCityCode = null;
    private String mTerminalNo = null;
    private String mBlance = null;
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public FuZhouIC() {
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    // The delay argument is not used; the APDUs are sent without pause.
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apdus, int delayTime, String aid) {
        return transceiveApduList(apdus, aid);
    }

    /**
     * Sends the APDUs one after another, skipping select commands, and stops at the first
     * response whose status word is not 9000.
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apdus, String aid) {
        ZLogCard.i("executeApdus");
        CardPOR por = new CardPOR();
        String aidTmp = "";
        if (aid != null && aid.length() > 1) {
            aidTmp = aid;
        } else {
            aidTmp = CityCard.AID;
        }
        int index = 0;
        for (String apdu : apdus) {
            if (isSelectCommand(apdu)) {
                continue;
            }
            String resp = ByteUtils.getHex(NFCCardManager.execuCmd(apdu));
            por.setLastApdu(apdu);
            por.setLastData(resp);
            por.setLastApduSW(getSW(resp));
            // Sending stops at the first response whose status word is not 9000; that APDU and its
            // response stay as the last ones in por.
            if (!"9000".equals(getSW(resp))) {
                break;
            }
            // Counts only successful, non-skipped APDUs: for [select, A ok, B failing] the sum is
            // "1" and the last APDU is B. If the first APDU sent fails, the sum is never set.
            por.setAPDUSum("" + ++index);
        }
        return por;
    }

    private String getFormatAppSerial(String msg, String cityCode) {
        if (msg.endsWith("9000") && cityCode.endsWith("9000")) {
            // Both inputs still carry their 4-character status word, which is stripped before
            // joining with the city code first: "ABCD9000" and "00112233445566779000" give
            // "ABCD0011223344556677".
            mAppSerial = cityCode.substring(0, cityCode.length() - 4) + msg.substring(0, msg.length() - 4);
        } else {
            mAppSerial = null;
        }
        return mAppSerial;
    }

    private String getFormatCardNum(String msg, String cityCode) {
        if (msg.endsWith("9000") && cityCode.endsWith("9000")) {
            // Only the serial body goes through decodeUCS2; the city-code body is put in front
            // unchanged.
            String temp = ByteUtils.decodeUCS2(msg.substring(0, msg.length() - 4));
            mCardNum = cityCode.substring(0, cityCode.length() - 4) + temp;
        } else {
            mCardNum = null;
        }
        return mCardNum;
    }

    private String getTerminalNo(String msg) {
        ZLogCard.i("getTerminalNo");
        String terminalNo;
        if (msg.endsWith("9000")) {
            // The terminal number is the response minus its status word, or "" when the status is
            // not 9000.
            terminalNo = msg.substring(0, msg.length() - 4);
        } else {
            terminalNo = "";
        }

        return terminalNo;
    }

    private ArrayList<TradeRecord> getmLocalRecode() {
        // readRecode only triggers the group; the list is whatever excutCmdResponse last stored in
        // mLocalRecode, which stays null if that key's response never arrives.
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

    private boolean initial() {
        // Put at the front so the file select runs before any key the list still holds; the result
        // depends on excutCmdResponse having updated mSelectFile.
        mXmlCmdKey.add(0, "city_file_cmd");
        NFCCardManager.excuXmlCmd();
        return mSelectFile;
    }

    private boolean isSelectCommand(String apdu) {
        return apdu.startsWith("00A404");
    }

    private String readLastRecord() {
        // Select and read go straight to the card here; "8800" is returned when the select fails,
        // else the raw read response including its status word, unchecked.
        String selectFile = ByteUtils.getHex(NFCCardManager.execuCmd("00A40000020018"));
        String resp;
        if (selectFile != null && selectFile.endsWith("9000")) {
            resp = ByteUtils.getHex(NFCCardManager.execuCmd("00B2010417"));
        } else {
            return "8800";
        }
        return resp;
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

    private String getBalance(String msg) {
        // Keeps the balance as the raw hex body; getCardBalance is the separate step that formats
        // it.
        return msg.endsWith("9000") ? msg.substring(0, msg.length() - 4) : "";
    }

    private void readRecode(String record) {
        // Cleared first so excuXmlCmd runs only the one record group.
        mXmlCmdKey.clear();
        mXmlCmdKey.add(record);
        NFCCardManager.excuXmlCmd();
    }

    private ArrayList<TradeRecord> readRecord(String record, String type) {
        ArrayList<TradeRecord> recoders = new ArrayList<TradeRecord>();
        TradeRecord data;
        String resp;
        // The group's response must end in 9000 before records are read; then record numbers 1 to
        // 10 are read in order, giving at most ten kept records.
        if (record != null && record.endsWith("9000")) {
            for (int i = 1; i < 11; i++) {
                resp = ByteUtils.getHex(NFCCardManager.execuCmd("00B2" + ByteUtils.getHex(Byte.valueOf(i + "").byteValue()) + "0417"));
                Log.d("FuZhouIC-resp-->", String.valueOf(resp));
                // An empty, failed or all-zero record ends the scan and returns what was gathered
                // so far, so later numbers are never read.
                if (TextUtils.isEmpty(resp)) {
                    return recoders;
                }

                if (!resp.endsWith("9000")) {
                    return recoders;
                }

                if (resp.equals("00000000000000000000000000000000000000000000009000")) {
                    return recoders;
                }

                data = new TradeRecord(resp);
                // Only records whose tradeType matches the requested code, case-insensitively, are
                // kept; records of other types are read but dropped.
                if (data != null && data.tradeType != null && data.tradeType.equalsIgnoreCase(type)) {
                    recoders.add(data);
                }
            }
        }
        return recoders;
    }

    @Override
    public boolean excutCmdResponse(String exect_cmd, String sendApdu, byte[] response) {
        String resp;
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + sendApdu + " - " + ByteUtils.getHex(response));
        // For the file group, a successful select of either watched file returns false with
        // mSelectFile true. A failed one falls through, sets mSelectFile false and returns true.
        // Any other APDU in the group returns true at once without touching it.
        if ("city_file_cmd".equals(exect_cmd)) {
            resp = ByteUtils.getHex(response);
            if ("00A40000021001".equals(sendApdu)) {
                if (resp != null && resp.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                }
            } else if ("00A40000023F01".equals(sendApdu)) {
                if (resp != null && resp.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                }
            } else {
                return true;
            }
            mSelectFile = false;
        } else if ("local_recoder".equals(exect_cmd)) {
            // The three record groups differ only in the tradeType they keep: 06 for local, 09 for
            // remote, 02 for charge.
            mLocalRecode = readRecord(ByteUtils.getHex(response), "06");
        } else if ("remove_recoder".equals(exect_cmd)) {
            mOtherRecode = readRecord(ByteUtils.getHex(response), "09");
        } else if ("charge_recode".equals(exect_cmd)) {
            mChargeRecode = readRecord(ByteUtils.getHex(response), "02");
        } else if ("terminalno".equals(exect_cmd)) {
            mTerminalNo = getTerminalNo(ByteUtils.getHex(response));
        } else if ("appserial".equals(exect_cmd)) {
            // Both the serial and card-number groups need 00B0950C08 answered before 00B0950202,
            // because the second response combines with the field the first one filled.
            if ("00B0950C08".equals(sendApdu)) {
                mAppSerial = ByteUtils.getHex(response);
            } else if ("00B0950202".equals(sendApdu)) {
                mAppCityCode = ByteUtils.getHex(response);
                getFormatAppSerial(mAppSerial, mAppCityCode);
            }
        } else if ("cardnum".equals(exect_cmd)) {
            if ("00B0950C08".equals(sendApdu)) {
                mCardNum = ByteUtils.getHex(response);
            } else if ("00B0950202".equals(sendApdu)) {
                mCardCityCode = ByteUtils.getHex(response);
                getFormatCardNum(mCardNum, mCardCityCode);
            }
        } else if ("blance".equals(exect_cmd)) {
            mBlance = getBalance(ByteUtils.getHex(response));
        }
        return true;
    }

    @Override
    public Message getCardInfo(String[] get_arr) {
        // Locks the class object, so getCardInfo calls on all instances of this class run one at a
        // time over the shared key list and result fields.
        synchronized (FuZhouIC.class) {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            // With a null or empty request, or a failed file select, no item is read and the
            // message carries an empty bundle.
            if (get_arr != null && get_arr.length > 0 && initial()) {
                for (int i = 0; i < get_arr.length; i++) {
                    mXmlCmdKey.clear();
                    switch (get_arr[i]) {
                        case "card_serial":
                            mXmlCmdKey.add("appserial");
                            NFCCardManager.excuXmlCmd();
                            // Unmatched item names are skipped; a key read twice overwrites its
                            // earlier bundle entry.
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
        // Returns the live field itself, so the caller sees every clear and add made by
        // getCardInfo.
        return mXmlCmdKey;
    }
}
