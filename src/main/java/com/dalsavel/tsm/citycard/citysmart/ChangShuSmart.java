/*
 * Reads a city card applet over NFC for the fields a caller names and returns them in a Bundle
 * inside an Android Message. getCardInfo first runs a file-select XML command through
 * NFCSmartCardManager, then for each requested name puts one key into the shared mXmlCmdKey list
 * and runs the XML command again. excutCmdResponse takes each command key with the APDU sent and
 * the bytes received, and parses the response into a field that getCardInfo copies into the
 * Bundle. Record lists are read with further READ RECORD commands issued from inside
 * excutCmdResponse. transceiveApduList separately sends a caller's APDU list in order, skipping
 * SELECT-by-name commands and stopping at the first status other than 9000.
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
 * Per-read state lives in instance fields: each excutCmdResponse branch writes one field, and
 * getCardInfo or a getm*Recode helper reads it back right after the matching exeuSmartXmlCmd call,
 * so a field only reflects the most recent read.
 */
public class ChangShuSmart extends CityCompatible {

    /**
     * Keys of the XML commands to run next; excutXMLSelectedCmd hands out this same list, and
     * initial, getCardInfo and readRecode rewrite it before each exeuSmartXmlCmd call.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Starts true and is changed only by a response to one of the two select commands, so if no
     * such response arrives, initial returns whatever the previous read left here.
     */
    private boolean mSelectFile = true;
    /**
     * Holds the raw 00B0950C08 response hex, status word included, until the 00B0950202 response
     * arrives; getFormatAppSerial then replaces it with city code plus serial, or with null.
     */
    private String mAppSerial = null;
    private String mAppCityCode = null;
    /**
     * Same two-step life as mAppSerial, filled by the cardnum branch of excutCmdResponse.
     */
    private String mCardNum = null;
    private String mCardCityCode = null;
    private String mTerminalNo = null;
    /**
     * Balance hex with the trailing 9000 removed, or "" on any other status; it is not formatted
     * as an amount here.
     */
    private String mBlance = null;
    /**
     * Each list is replaced by readRecord output when its command's response arrives and stays
     * null until the first such read.
     */
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public ChangShuSmart() {
        // The list is synchronized because excutXMLSelectedCmd hands the same object out while
        // getCardInfo, initial and readRecode change it.
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * Applet presence is judged only by whether NFCSmartCardManager can open a channel to
     * CityCard.AID.
     */
    @Override
    public boolean appIsExist() {
        return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
    }

    @Override
    public String getCardSerial(String cardSerial) {
        // No conversion: the card_serial value from getCardInfo is already the joined city code
        // and serial.
        return cardSerial;
    }

    @Override
    public String getCardNum(String cardNum) {

        return cardNum;
    }

    @Override
    public String getCardBalance(String cardBlance) {
        // Formatting happens only here on the way out; getCardInfo puts the balance into the
        // Bundle as unformatted hex.
        return FormatUtils.formatAmount(cardBlance);
    }

    @Override
    public Message getCardInfo(String[] arg0) {

        // Locking on the class rather than the instance makes getCardInfo calls on every instance
        // run one at a time around the static NFCSmartCardManager calls.
        synchronized (ChangShuSmart.class) {
            // A Bundle is attached even when the request is null or empty or the file select
            // fails, so the caller always gets a Message, possibly with no keys.
            Message msg = Message.obtain();
            Bundle result = new Bundle();
            if (arg0 != null && arg0.length > 0) {
                // The file select runs once per request, not once per name; if it reports failure,
                // no field is read.
                if (initial()) {
                    for (int i = 0; i < arg0.length; i++) {
                        // Cleared for each name so the exeuSmartXmlCmd call below runs only the
                        // single key added for that name.
                        mXmlCmdKey.clear();
                        ZLogCard.d("arg0[i]-->" + arg0[i]);
                        String key = null;
                        String value = null;
                        int type = -1;
                        // A name not listed here leaves type at -1, which matches no case below,
                        // so it adds nothing; a repeated name is read again and overwrites the
                        // same Bundle key.
                        switch (arg0[i]) {
                            case "card_serial":
                                type = 0;
                                break;
                            case "card_num":
                                type = 1;
                                break;
                            case "card_blance":
                                type = 2;
                                break;
                            case "card_terminalno":
                                type = 3;
                                break;
                            case "card_last_recoder":
                                type = 4;
                                break;
                            case "card_local_recode":
                                type = 5;
                                break;
                            case "card_remote_recode":
                                type = 6;
                                break;
                            case "card_charge_recode":
                                type = 7;
                                break;
                        }
                        ArrayList<TradeRecord> list;
                        switch (type) {
                            case 0:
                                mXmlCmdKey.add("appserial");
                                // The response reaches mAppSerial through excutCmdResponse;
                                // reading the field on the next lines relies on that having
                                // happened before exeuSmartXmlCmd returns, otherwise a value from
                                // an earlier read is returned.
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                key = "card_serial";
                                value = mAppSerial;
                                result.putString(key, value);
                                break;
                            case 1:
                                mXmlCmdKey.add("cardnum");
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                key = "card_num";
                                value = mCardNum;
                                result.putString(key, value);
                                break;
                            case 2:
                                mXmlCmdKey.add("blance");
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                key = "card_blance";
                                value = mBlance;
                                result.putString(key, value);
                                break;
                            case 3:
                                mXmlCmdKey.add("terminalno");
                                NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                key = "card_terminalno";
                                value = mTerminalNo;
                                result.putString(key, value);
                                break;
                            // The last record is fetched with direct APDUs and no XML command, and
                            // its value is raw hex with the status word included.
                            case 4:
                                key = "card_last_recoder";
                                value = readLastRecord();
                                result.putString(key, value);
                                break;
                            // Record lists go through helpers that rebuild mXmlCmdKey themselves,
                            // so the clear above does not matter for these cases.
                            case 5:
                                key = "card_local_recode";
                                list = getmLocalRecode();
                                result.putParcelableArrayList(key, list);
                                break;
                            case 6:
                                key = "card_remote_recode";
                                list = getmOtherRecode();
                                result.putParcelableArrayList(key, list);
                                break;
                            case 7:
                                key = "card_charge_recode";
                                list = getmChargeRecode();
                                result.putParcelableArrayList(key, list);
                                break;
                        }
                    }
                }
            }
            msg.setData(result);
            return msg;
        }

    }

    /**
     * Returns the live list, not a copy, so the caller sees exactly the keys set before the
     * current exeuSmartXmlCmd call.
     */
    @Override
    public List<String> excutXMLSelectedCmd() {

        return mXmlCmdKey;
    }

    /**
     * Dispatches on the command key and turns the hex of recv into one field. Only the two select
     * branches can return false, and only when their response ends in 9000; every other path,
     * failed reads included, returns true.
     */
    @Override
    public boolean excutCmdResponse(String exect_cmd, String send, byte[] recv) {
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + send + " - " + ByteUtils.getHex(recv));
        if ("city_file_cmd".equals(exect_cmd)) {
            String respon = ByteUtils.getHex(recv);
            // Both select commands set mSelectFile, so whichever of the two responses arrives last
            // decides what initial returns.
            if ("00A40000021001".equals(send)) {
                if (respon != null && respon.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    mSelectFile = false;
                    return true;
                }
            } else if ("00A40000023F01".equals(send)) {
                if (respon != null && respon.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    mSelectFile = false;
                    return true;
                }
            }
        } else if ("local_recoder".equals(exect_cmd)) {
            String record = ByteUtils.getHex(recv);
            // readRecord sends its own per-record reads; recv only has to end in 9000 for any
            // record to be read.
            mLocalRecode = readRecord(record);
            return true;
        } else if ("remove_recoder".equals(exect_cmd)) {
            String record = ByteUtils.getHex(recv);
            mOtherRecode = readRecord(record);
            return true;
        } else if ("charge_recode".equals(exect_cmd)) {
            String record = ByteUtils.getHex(recv);
            mChargeRecode = readRecord(record);
            return true;
        } else if ("terminalno".equals(exect_cmd)) {
            String record = ByteUtils.getHex(recv);
            mTerminalNo = getTerminalNo(record);
            return true;
        } else if ("appserial".equals(exect_cmd)) {
            // The serial comes in two responses: 00B0950C08 first, stored raw, then 00B0950202,
            // which triggers the join; any other send is ignored.
            if ("00B0950C08".equals(send)) {
                mAppSerial = ByteUtils.getHex(recv);
                return true;
            } else if ("00B0950202".equals(send)) {
                mAppCityCode = ByteUtils.getHex(recv);
                // The return value is not needed because getFormatAppSerial writes mAppSerial
                // itself.
                getFormatAppSerial(mAppSerial, mAppCityCode);
                return true;
            } else {
                return true;
            }

        } else if ("cardnum".equals(exect_cmd)) {

            // Same two send strings as the appserial branch; only the fields they land in differ.
            if ("00B0950C08".equals(send)) {
                mCardNum = ByteUtils.getHex(recv);
                return true;
            } else if ("00B0950202".equals(send)) {
                mCardCityCode = ByteUtils.getHex(recv);
                getFormatCardNum(mCardNum, mCardCityCode);
                return true;
            } else {
                return true;
            }

        } else if ("blance".equals(exect_cmd)) {
            String recv_hex = ByteUtils.getHex(recv);
            mBlance = getBalance(recv_hex);
            return true;
        } else {
            return true;
        }
        // Reached only for city_file_cmd with a send that is neither select command, leaving
        // mSelectFile unchanged.
        return true;
    }

    /**
     * Inserts the select key at index 0, so it runs ahead of any key still in the list from an
     * earlier call, then returns the flag that the select responses set.
     */
    private boolean initial() {
        mXmlCmdKey.add(0, "city_file_cmd");
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
        return mSelectFile;
    }

    private String readLastRecord() {
        // Selects file 001A by identifier, then reads record 1 with READ RECORD (00B2, record
        // number 01). Returns the full response hex, status word included; null when the select
        // response does not end in 9000.
        String initSelect = "00A4000002001A";
        byte[] resp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, initSelect);
        String head = ByteUtils.getHex(resp);
        if (head != null && head.endsWith("9000")) {
            initSelect = "00B2010417";
            resp = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, initSelect);
            head = ByteUtils.getHex(resp);
            return head;
        } else {
            return null;
        }
    }

    /**
     * Each of these three helpers runs its XML command, whose response handler fills the matching
     * field through readRecord, then returns that field; if no response arrives, the list from an
     * earlier read comes back.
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

    /**
     * Strips the four-hex-digit status word from both responses and puts the city code first, e.g.
     * serial "11223344556677889000" and city code "AABB9000" give "AABB1122334455667788". If
     * either lacks 9000, mAppSerial becomes null. appserial must be non-null, that is, the
     * 00B0950C08 response must come first.
     */
    private String getFormatAppSerial(String appserial, String appcitycode) {


        if (appserial.endsWith("9000") && appcitycode.endsWith("9000")) {
            int appserial_length = appserial.length();
            int appcitycode_length = appcitycode.length();
            String app_serial = appserial.substring(0, appserial_length - 4);
            String app_citycode = appcitycode.substring(0, appcitycode_length - 4);
            mAppSerial = app_citycode + app_serial;
        } else {
            mAppSerial = null;
        }
        return mAppSerial;
    }

    /**
     * Joins like getFormatAppSerial but writes mCardNum: city code first, then card number, each
     * with 9000 removed, or null when either response failed.
     */
    private String getFormatCardNum(String cardnum, String cardcitycode) {


        if (cardnum.endsWith("9000") && cardcitycode.endsWith("9000")) {
            // The length is taken from mCardNum, which is the same string excutCmdResponse passes
            // in as cardnum.
            int card_num_length = mCardNum.length();
            int card_citycode_length = cardcitycode.length();
            String card_num = cardnum.substring(0, card_num_length - 4);
            String card_citycode = cardcitycode.substring(0, card_citycode_length - 4);
            mCardNum = card_citycode + card_num;
        } else {
            mCardNum = null;
        }
        return mCardNum;
    }

    /**
     * Drops the trailing 9000, e.g. "000003E89000" becomes "000003E8"; any other ending yields ""
     * rather than null.
     */
    private String getBalance(String value) {

        if (value.endsWith("9000")) {
            value = value.substring(0, value.length() - 4);
            return value;
        } else {
            return "";
        }
    }



    /**
     * Same stripping as getBalance: hex without the 9000, or "" when the status differs.
     */
    private String getTerminalNo(String terno) {
        ZLogCard.i("getTerminalNo");

        if (terno.endsWith("9000")) {
            terno = terno.substring(0, terno.length() - 4);
            return terno;
        } else {
            return "";
        }

    }


    /**
     * Same formatting as getCardBalance under another name; it overrides nothing.
     */
    public String getCardBlance(String blance) {

        String card_blance = FormatUtils.formatAmount(blance);
        return card_blance;
    }

    /**
     * Clearing first makes only this key run; unlike initial, no file select is put ahead of it.
     */
    private void readRecode(String exect_cmd_name) {

        mXmlCmdKey.clear();
        mXmlCmdKey.add(exect_cmd_name);
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
    }

    // Reads up to ten records, stopping at the first failed or empty one
    private ArrayList<TradeRecord> readRecord(String tacit) {
        // A new list on every call, so the caller gets an empty list, never null, when tacit is
        // null or lacks 9000.
        ArrayList<TradeRecord> mRecode = new ArrayList<TradeRecord>();
        if (null != tacit) {
            if (tacit.endsWith("9000")) {
                // i runs from 1 to 10, and each command is READ RECORD with i as the record number
                // byte between "00B2" and "0417", e.g. i = 3 requests record 3.
                for (int i = 1; i < 11; i++) {
                    String command_select = "00B2" + ByteUtils.getHex(new Byte(i + "")) + "0417";
                    byte[] str = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, command_select);
                    String hx = ByteUtils.getHex(str);
                    if (TextUtils.isEmpty(hx)) {
                        break;
                    } else if (hx.endsWith("9000")) {
                        if (hx.equals("00000000000000000000000000000000000000000000009000")) {
                            break;
                        } else {
                            // Records read before any stop stay in the list, and each TradeRecord
                            // is built from the whole response hex, status word included.
                            TradeRecord t = new TradeRecord(hx);
                            mRecode.add(t);
                        }
                    } else {
                        break;
                    }
                }
            }

        }
        return mRecode;
    }

    /**
     * provider is not used; the call goes straight to the two-argument form.
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> commandlist, int provider, String aid) {

        return transceiveApduList(commandlist, aid);
    }

    @Override
    public CardPOR transceiveApduList(ArrayList<String> commandlist, String aid) {
        ZLogCard.i("executeApdus");
        CardPOR por = new CardPOR();
        // A null or one-character aid falls back to CityCard.AID.
        if (aid == null || aid.length() <= 1) {
            aid = CityCard.AID;
        }

        int size = 0;
        for (String cmd : commandlist) {
            // SELECT-by-name commands are neither sent nor counted in APDUSum.
            if (isSelectCommand(cmd)) {
                continue;
            }
            byte[] recv = NFCSmartCardManager.exeuSmartCmd(aid, cmd);

            String recv_hex = ByteUtils.getHex(recv);
            String sw = getSW(recv_hex);
            // These three fields are overwritten on every sent command, so after a stop they
            // describe the command that failed.
            por.setLastApdu(cmd);
            por.setLastData(recv_hex);
            por.setLastApduSW(sw);

            // APDUSum counts successes as a decimal string: three 9000 responses followed by a
            // failure leave "3" with the failing command's data. It is never set if the list is
            // empty or the first sent command fails.
            if (recv_hex != null && recv_hex.endsWith("9000")) {
                size++;
                por.setAPDUSum("" + size);
            } else {
                return por;
            }
        }
        return por;
    }

    private boolean isSelectCommand(String cmd) {
        // Only the prefix is checked: class 00, instruction A4 (SELECT), P1 04, which selects by
        // name.
        if (cmd.startsWith("00A404")) {
            return true;
        }
        return false;
    }

}
