/*
 * Reads a city card applet over NFC for the fields a caller names and returns them in a Bundle
 * inside a Message. Each field is fetched by putting one command key in mXmlCmdKey and running
 * NFCSmartCardManager.exeuSmartXmlCmd, once a file-select command has passed. excutCmdResponse
 * receives each response and parses it into a field that getCardInfo then reads. Transaction lists
 * are read record by record from inside excutCmdResponse and keep only records whose trade type
 * matches the list asked for. transceiveApduList sends a caller's APDUs in order, skipping
 * SELECT-by-name, until one fails.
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
 * All results pass through instance fields written by excutCmdResponse and read by getCardInfo or
 * the getm*Recode helpers, so the values belong to the most recent read only.
 */
public class FuZhouSmart extends CityCompatible {

    /**
     * Command keys for the next exeuSmartXmlCmd call; the same list object is returned by
     * excutXMLSelectedCmd.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Set only by responses to the two select commands; without one it keeps its value from an
     * earlier call, starting at true.
     */
    private boolean mSelectFile = true;
    /**
     * Raw 00B0950C08 response hex, status word included, until the 00B0950202 response replaces it
     * with the joined form or null.
     */
    private String mAppSerial = null;
    /**
     * Filled in two steps like mAppSerial, but the joined form carries the UCS2-decoded card
     * number.
     */
    private String mCardNum = null;
    private String mAppCityCode = null;
    private String mCardCityCode = null;
    private String mTerminalNo = null;
    /**
     * Hex balance without the 9000, or "", never formatted here.
     */
    private String mBlance = null;
    /**
     * These lists stay null until the first response of their kind and afterwards hold only
     * records of the trade type their branch asks for.
     */
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public FuZhouSmart() {
        // Synchronized because the list is shared with the caller of excutXMLSelectedCmd while
        // getCardInfo changes it.
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * Presence is decided by whether a channel to CityCard.AID can be opened, not by reading any
     * file.
     */
    @Override
    public boolean appIsExist() {
        return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
    }

    @Override
    public String getCardSerial(String cardSerial) {
        return cardSerial;
    }

    @Override
    public String getCardNum(String cardNum) {
        return cardNum;
    }

    /**
     * Only the balance gets amount formatting; getCardInfo leaves it as hex.
     */
    @Override
    public String getCardBalance(String cardBlance) {
        return FormatUtils.formatAmount(cardBlance);
    }

    @Override
    public Message getCardInfo(String[] arg0) {

        // The class-wide lock serializes getCardInfo across every instance, since all of them
        // drive NFCSmartCardManager through static calls.
        synchronized (FuZhouSmart.class) {
            // The Message always carries a Bundle, which stays empty when the request is null or
            // empty or the select fails.
            Message msg = Message.obtain();
            Bundle result = new Bundle();
            if (arg0 != null && arg0.length > 0) {
                // One file select covers all names in the request; when it fails, no field is
                // read.
                if (initial()) {
                    for (int i = 0; i < arg0.length; i++) {
                        // Reset for each name so exeuSmartXmlCmd below sees only that name's key.
                        mXmlCmdKey.clear();
                        String key = null;
                        String value = null;
                        int type = -1;
                        // Unmatched names keep type -1, which no case below handles, so they are
                        // skipped silently; a duplicate name triggers a second read and overwrites
                        // the key.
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
                                // getCardInfo reads mAppSerial right after this call, relying on
                                // excutCmdResponse having stored the response before it returns;
                                // otherwise an older value is put in the Bundle.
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
                            // The last record is read with direct APDUs and no XML command, so no
                            // trade-type filter applies to it.
                            case 4:
                                key = "card_last_recoder";
                                value = readLastRecord();
                                result.putString(key, value);
                                break;
                            // The three record cases each get a list that is filtered by its own
                            // trade type inside excutCmdResponse.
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
     * Hands out the live list rather than a copy.
     */
    @Override
    public List<String> excutXMLSelectedCmd() {

        return mXmlCmdKey;
    }

    /**
     * Routes each response by command key into one field. The select branches return false on a
     * 9000 response and true otherwise; every other branch returns true whatever the response.
     */
    @Override
    public boolean excutCmdResponse(String exect_cmd, String send, byte[] recv) {
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + send + " - " + ByteUtils.getHex(recv));
        if ("city_file_cmd".equals(exect_cmd)) {
            String respon = ByteUtils.getHex(recv);
            // Either select response updates mSelectFile, so the one that arrives last is what
            // initial sees.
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
            // The second argument is the trade type kept: "06" here, "09" for remove_recoder and
            // "02" for charge_recode; records of other types are dropped.
            mLocalRecode = readRecord(record, "06");
            return true;
        } else if ("remove_recoder".equals(exect_cmd)) {
            String record = ByteUtils.getHex(recv);
            mOtherRecode = readRecord(record, "09");
            return true;
        } else if ("charge_recode".equals(exect_cmd)) {
            String record = ByteUtils.getHex(recv);
            mChargeRecode = readRecord(record, "02");
            return true;
        } else if ("terminalno".equals(exect_cmd)) {
            String record = ByteUtils.getHex(recv);
            mTerminalNo = getTerminalNo(record);
            return true;
        } else if ("appserial".equals(exect_cmd)) {
            // Two responses make up the serial: 00B0950C08 is stored raw, 00B0950202 then triggers
            // the join, and any other send is ignored.
            if ("00B0950C08".equals(send)) {
                mAppSerial = ByteUtils.getHex(recv);
                return true;
            } else if ("00B0950202".equals(send)) {
                mAppCityCode = ByteUtils.getHex(recv);
                // The result is discarded because getFormatAppSerial assigns mAppSerial itself.
                getFormatAppSerial(mAppSerial, mAppCityCode);
                return true;
            } else {
                return true;
            }

        } else if ("cardnum".equals(exect_cmd)) {

            // These send strings match the appserial branch; only the target fields differ.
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
        // Reached only for city_file_cmd with a send that matches neither select command, leaving
        // mSelectFile as it was.
        return true;
    }

    /**
     * Puts the select key at the front, ahead of any key left in the list by an earlier call, then
     * returns the flag the select responses set.
     */
    private boolean initial() {
        mXmlCmdKey.add(0, "city_file_cmd");
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
        return mSelectFile;
    }

    /**
     * Selects file 0018, then reads its record 1 with READ RECORD (00B2, record number 01).
     * Returns the whole response hex, status word included, or null if the select did not end in
     * 9000.
     */
    private String readLastRecord() {
        String initSelect = "00A40000020018";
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
     * Each of these three helpers runs its XML command and returns the field the response handler
     * set; without a response, the previous list is returned.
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
     * Removes the 9000 from both responses and joins city code then serial, e.g. "AABB9000" and
     * "11223344556677889000" give "AABB1122334455667788"; on any other status mAppSerial becomes
     * null. appserial must be non-null, so the 00B0950C08 response must arrive first.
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
     * Unlike getFormatAppSerial, the card number hex goes through ByteUtils.decodeUCS2 after its
     * 9000 is removed, so mCardNum joins hex city code with decoded text; null when either
     * response failed.
     */
    private String getFormatCardNum(String cardnum, String cardcitycode) {


        if (cardnum.endsWith("9000") && cardcitycode.endsWith("9000")) {
            int card_citycode_length = cardcitycode.length();
            // The card number is stored UCS2-encoded
            String card_num = ByteUtils.decodeUCS2(cardnum.substring(0, cardnum.length() - 4));
            String card_citycode = cardcitycode.substring(0, card_citycode_length - 4);
            mCardNum = card_citycode + card_num;
        } else {
            mCardNum = null;
        }
        return mCardNum;
    }

    /**
     * Strips the trailing 9000, e.g. "000003E89000" gives "000003E8"; any other ending returns ""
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
     * Returns the hex without 9000, or "" for any other status.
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
     * Only this key runs, with no file select added in front.
     */
    private void readRecode(String exect_cmd_name) {

        mXmlCmdKey.clear();
        mXmlCmdKey.add(exect_cmd_name);
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
    }

    // Reads up to ten records and keeps only those of the given trade type
    private ArrayList<TradeRecord> readRecord(String tacit, String tradetype) {
        // A fresh list each call, so a null or failed tacit yields an empty list, never null.
        ArrayList<TradeRecord> mRecode = new ArrayList<TradeRecord>();
        if (null != tacit) {
            if (tacit.endsWith("9000")) {
                // Requests records 1 to 10 in turn, the record number byte sitting between "00B2"
                // and "0417", e.g. i = 3 reads record 3.
                for (int i = 1; i < 11; i++) {
                    String command_select = "00B2" + ByteUtils.getHex(new Byte(i + "")) + "0417";
                    byte[] str = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, command_select);
                    String hx = ByteUtils.getHex(str);
                    Log.d("FuZhouSmart-resp-->", String.valueOf(hx));
                    if (TextUtils.isEmpty(hx)) {
                        break;
                    } else if (hx.endsWith("9000")) {
                        if (hx.equals("00000000000000000000000000000000000000000000009000")) {
                            break;
                        } else {
                            // The filter does not stop the loop: a record of another type is
                            // dropped and reading goes on. E.g. with records 1 to 3 of types 06,
                            // 02, 06 and record 4 failing, the "06" list gets records 1 and 3.
                            TradeRecord t = new TradeRecord(hx);
                            if (null != t) {
                                // The comparison ignores case, and a record whose tradeType is
                                // null is dropped.
                                if (null != t.tradeType && t.tradeType.equalsIgnoreCase(tradetype)) {
                                    mRecode.add(t);
                                }
                            }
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
     * provider is ignored; the two-argument form does the work.
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> commandlist, int provider, String aid) {

        return transceiveApduList(commandlist, aid);
    }

    @Override
    public CardPOR transceiveApduList(ArrayList<String> commandlist, String aid) {
        ZLogCard.i("executeApdus");
        CardPOR por = new CardPOR();
        // A null or one-character aid is replaced by CityCard.AID.
        if (aid == null || aid.length() <= 1) {
            aid = CityCard.AID;
        }

        int size = 0;
        for (String cmd : commandlist) {
            // SELECT-by-name commands are skipped, so they are not sent and not counted.
            if (isSelectCommand(cmd)) {
                continue;
            }
            byte[] recv = NFCSmartCardManager.exeuSmartCmd(aid, cmd);

            String recv_hex = ByteUtils.getHex(recv);
            String sw = getSW(recv_hex);
            // Overwritten on each sent command, so on a stop the CardPOR shows the failing
            // command, its data and status word.
            por.setLastApdu(cmd);
            por.setLastData(recv_hex);
            por.setLastApduSW(sw);
            // APDUSum holds the success count as a decimal string, e.g. "2" after two 9000
            // responses; it stays unset for an empty list or a first sent command that fails.
            if (recv_hex != null && recv_hex.endsWith("9000")) {
                size++;
                por.setAPDUSum("" + size);
            } else {
                return por;
            }
        }
        return por;
    }

    /**
     * Checks only the 00A404 prefix, which marks a SELECT by name.
     */
    private boolean isSelectCommand(String cmd) {
        if (cmd.startsWith("00A404")) {
            return true;
        }
        return false;
    }

}
