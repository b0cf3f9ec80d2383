/*
 * Reads a transit card applet over NFC and turns its replies into card details and trade record
 * lists. getCardInfo first runs the file-selection step. Then, for each requested key, it puts one
 * command key into mXmlCmdKey, asks NFCSmartCardManager to run the XML command for CityCard.AID,
 * and copies into a Bundle the field that excutCmdResponse filled for that key. excutCmdResponse
 * matches the command key and APDU, parses the hex reply and stores it in the m* fields.
 * transceiveApduList is a separate path that sends a caller's APDU list directly and reports how
 * far it got.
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

public class MacauSmart extends CityCompatible {
    /**
     * Command keys returned by excutXMLSelectedCmd; most steps clear it and add one key before
     * running the XML command, so the key and the excutCmdResponse branch that handles the reply
     * match.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Result of the file-selection step; it starts true and is changed only in the city_file_cmd
     * branch of excutCmdResponse, so without a selection reply initial reports the last value
     * held.
     */
    private boolean mSelectFile = true;

    private String mAppSerial = null;
    private String mCardNum = null;
    private String mAppCityCode = null;
    private String mTerminalNo = null;
    private String mBlance = null;

    /**
     * Each list is replaced, not appended to, when its key is handled, and stays null until then.
     */
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public MacauSmart() {
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * 解析公交卡余额的响应数据
     *
     * @param hex 公交卡余额响应数据
     */
    private String getBalance(String hex) {
        String blance = "";
        // For a null hex or a reply without 9000, the balance is the empty string.
        if (hex != null && hex.endsWith("9000")) {
            // Drops the four status characters, e.g. "000003E89000" gives "000003E8"; the rest is
            // returned unformatted, and getCardBalance formats it separately.
            hex = hex.substring(0, hex.length() - 4);
            blance = hex;
        }
        return blance;
    }

    public String getCardBlance(String hex) {
        return FormatUtils.formatAmount(hex);
    }

    /**
     * Returns the combined serial only when both replies end in 9000; otherwise mAppSerial becomes
     * null, so a failed second read also discards the raw first reply.
     */
    private String getFormatAppSerial(String appSerial, String appSercialCode) {
        if (appSerial != null && appSercialCode != null
                && appSerial.endsWith("9000") && appSercialCode.endsWith("9000")) {
            appSerercialCode2String(appSerial, appSercialCode);
        } else {
            mAppSerial = null;
        }
        return mAppSerial;
    }

    private void appSerercialCode2String(String appSerial, String appSerercialCode) {
        mAppSerial="";
        // The code reply comes first in the result: for a serial reply "AABB9000" and a code reply
        // "CC9000" this gives "CCAABB".
        mAppSerial=appSerercialCode.substring(0, appSerercialCode.length()-4);
        mAppSerial+=appSerial.substring(0, appSerial.length()-4);
    }

    private String getFormatCardNum(String cardNum) {
        if (cardNum.endsWith("9000")) {
            // Takes hex characters 26 to 35 of the reply, ten characters or five bytes, so the
            // reply must be at least 36 characters long.
            mCardNum = cardNum.substring(26, 36);
        } else {
            mCardNum = null;
        }
        return mCardNum;
    }

    /**
     * 解析公交卡的终端信息
     *
     * @param hex 公交卡的终端信息
     */
    private String getTerminalNo(String hex) {
        ZLogCard.i("getTerminalNo");
        // A reply without 9000 yields the empty string rather than null.
        String terminalNo = "";
        if (hex.endsWith("9000")) {
            hex = hex.substring(0, hex.length() - 4);
            terminalNo = hex;
        }
        return terminalNo;
    }

    /**
     * Each of these three getters runs the XML command under its own key and returns the list that
     * excutCmdResponse stored for it, which is still the earlier value if no reply arrived.
     */
    private ArrayList<TradeRecord> getmChargeRecode() {
        readRecode("charge_recode");
        return mChargeRecode;
    }

    private ArrayList<TradeRecord> getmLocalRecode() {
        readRecode("local_recoder");
        return mLocalRecode;
    }

    private ArrayList<TradeRecord> getmOtherRecode() {
        readRecode("remove_recoder");
        return mOtherRecode;
    }

    private boolean initial() {
        // Adds the selection key at the front without clearing the list, so keys left from an
        // earlier step stay after it.
        mXmlCmdKey.add(0, "city_file_cmd");
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
        return mSelectFile;
    }

    private boolean isSelectCommand(String cmd) {
        return cmd.startsWith("00A404");
    }

    /**
     * 读取公交卡的最近一条消费记录
     *
     * @return 读取结果，选择文件失败时为 null
     */
    private String readLastRecord() {
        String hex;
        // A file is selected first, and record 1 is read only if that reply ends in 9000; the raw
        // reply, status included, is returned without parsing.
        String apduData = "00A4000002001A";
        byte[] resData = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, apduData);
        hex = ByteUtils.getHex(resData);
        if (hex != null && hex.endsWith("9000")) {
            apduData = "00B2010417";
            resData = NFCSmartCardManager.exeuSmartCmd(CityCard.AID, apduData);
            hex = ByteUtils.getHex(resData);
        } else {
            hex = null;
        }
        return hex;
    }

    private void readRecode(String cmd) {
        // Clearing leaves only this key, so the reply reaches the one record branch of
        // excutCmdResponse that fills the matching list.
        mXmlCmdKey.clear();
        mXmlCmdKey.add(cmd);
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
    }

    /**
     * The argument is the hex reply of the preceding step, not a command; the loop runs only when
     * that reply ends in 9000, and the result is empty, never null.
     */
    private ArrayList<TradeRecord> readRecord(String cmd) {
        ArrayList<TradeRecord> tradeRecords = new ArrayList<TradeRecord>();
        if (cmd != null && cmd.endsWith("9000")) {
            for (int i = 1; i < 11; i++) {
                String recordCmd = null;
                byte[] singerRecord = null;
                TradeRecord record = null;
                // Builds the read-record command for record number i, converted by
                // ByteUtils.getHex; records 1 through 10 are tried.
                recordCmd = "00B2" + ByteUtils.getHex(new Byte("" + i)) + "0417";
                singerRecord = NFCSmartCardManager
                        .exeuSmartCmd(CityCard.AID, recordCmd);
                String hex = ByteUtils.getHex(singerRecord);
                // 最多解析十条历史消费记录
                if (!TextUtils.isEmpty(hex)) {
                    if (hex.endsWith("9000")) {
                        // A reply of 23 zero bytes followed by 9000 ends reading, just as an empty
                        // reply or a non-9000 status does; records read before the stop are kept.
                        if (!hex.equals("00000000000000000000000000000000000000000000009000")) {
                            // 解析每一条历史消费记录
                            record = new TradeRecord(hex);
                            tradeRecords.add(record);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return tradeRecords;
    }

    @Override
    public boolean appIsExist() {
        // Reports whether NFCSmartCardManager can open a channel to CityCard.AID.
        return NFCSmartCardManager.jugementOpenChannel(CityCard.AID);
    }

    @Override
    public boolean excutCmdResponse(String exect_cmd, String apdu, byte[] data) {
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + apdu + " - "
                + ByteUtils.getHex(data));
        // Returns false only when one of the two selection APDUs succeeds; every other path in
        // this method returns true.
        if ("city_file_cmd".equals(exect_cmd)) {
            String hex = ByteUtils.getHex(data);
            if ("00A40000021001".equals(apdu)) {
                if (hex != null) {
                    if (hex.endsWith("9000")) {
                        mSelectFile = true;
                        return false;
                    }
                }
            } else if ("00A40000023F01".equals(apdu)) {
                if (hex != null) {
                    if (hex.endsWith("9000")) {
                        mSelectFile = true;
                        return false;
                    }
                }
            } else {
                // Any other APDU under the selection key returns without touching mSelectFile.
                return true;
            }
            // Reached when a known selection APDU gives null or a non-9000 reply.
            mSelectFile = false;
            return true;
        } else if ("local_recoder".equals(exect_cmd)) {
            String hex = ByteUtils.getHex(data);
            mLocalRecode = readRecord(hex);
            return true;
        } else if ("remove_recoder".equals(exect_cmd)) {
            String hex = ByteUtils.getHex(data);
            mOtherRecode = readRecord(hex);
            return true;
        } else if ("charge_recode".equals(exect_cmd)) {
            String hex = ByteUtils.getHex(data);
            mChargeRecode = readRecord(hex);
            return true;
        } else if ("terminalno".equals(exect_cmd)) {
            String hex = ByteUtils.getHex(data);
            mTerminalNo = getTerminalNo(hex);
            return true;
        } else if ("appserial".equals(exect_cmd)) {
            String hex = null;
            // The two reads must arrive in this order, because the second combines with the raw
            // first reply held in mAppSerial; any other APDU under this key falls through to the
            // final return true.
            if ("00B0950C08".equals(apdu)) {
                hex = ByteUtils.getHex(data);
                mAppSerial = hex;
                return true;
            } else if ("00B0950202".equals(apdu)) {
                hex = ByteUtils.getHex(data);
                mAppCityCode = hex;
                getFormatAppSerial(mAppSerial, mAppCityCode);
                return true;
            }
        } else if ("cardnum".equals(exect_cmd)) {
            String hex = null;
            if ("00B2040417".equals(apdu)) {
                hex = ByteUtils.getHex(data);
                // The raw reply is stored first and then replaced by getFormatCardNum with the
                // sliced number, or with null on failure.
                mCardNum = hex;
                getFormatCardNum(mCardNum);
                return true;
            }
        } else if ("blance".equals(exect_cmd)) {
            String hex = ByteUtils.getHex(data);
            mBlance = getBalance(hex);
            return true;
        }
        return true;
    }

    @Override
    public List<String> excutXMLSelectedCmd() {
        return mXmlCmdKey;
    }

    @Override
    public String getCardBalance(String cardBalance) {
        return FormatUtils.formatAmount(cardBalance);
    }

    @Override
    public Message getCardInfo(String[] cardInfo) {
        // Locks on the class, so calls on any instance run one at a time.
        synchronized (MacauSmart.class) {
            Message msg = Message.obtain();
            Bundle pbk = new Bundle();
            // A null or empty key array, or a failed selection, returns a Message with an empty
            // Bundle.
            if (cardInfo != null) {
                if (cardInfo.length > 0) {
                    if (initial()) {
                        for (int i = 0; i < cardInfo.length; i++) {
                            // Each key gets a fresh command list; keys not listed below put
                            // nothing in the Bundle.
                            mXmlCmdKey.clear();
                            switch (cardInfo[i]) {
                                case "card_serial":
                                    mXmlCmdKey.add("appserial");
                                    NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                    // The value is whatever the appserial branch left in
                                    // mAppSerial, which is null when either read failed.
                                    pbk.putString("card_serial", mAppSerial);
                                    break;
                                case "card_num":
                                    mXmlCmdKey.add("cardnum");
                                    NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                    pbk.putString("card_num", mCardNum);
                                    break;
                                case "card_blance":
                                    mXmlCmdKey.add("blance");
                                    NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                    pbk.putString("card_blance", mBlance);
                                    break;
                                case "card_terminalno":
                                    mXmlCmdKey.add("terminalno");
                                    NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                                    pbk.putString("card_terminalno", mTerminalNo);
                                    break;
                                case "card_last_recoder":
                                    // Sent directly rather than through the XML command, so
                                    // mXmlCmdKey is not used.
                                    String lastRecode = readLastRecord();
                                    pbk.putString("card_last_recoder", lastRecode);
                                    break;
                                case "card_local_recode":
                                    ArrayList<TradeRecord> localRecode = getmLocalRecode();
                                    pbk.putParcelableArrayList("card_local_recode",
                                            localRecode);
                                    break;
                                case "card_remote_recode":
                                    ArrayList<TradeRecord> otherRecode = getmOtherRecode();
                                    pbk.putParcelableArrayList("card_remote_recode",
                                            otherRecode);
                                    break;
                                case "card_charge_recode":
                                    ArrayList<TradeRecord> chargeRecode = getmChargeRecode();
                                    pbk.putParcelableArrayList("card_charge_recode",
                                            chargeRecode);
                                    break;
                            }
                        }
                    }
                }
            }
            msg.setData(pbk);
            return msg;
        }
    }

    @Override
    public String getCardNum(String cn) {
        // Returns its argument unchanged; slicing of the card number happens in getFormatCardNum.
        return cn;
    }

    @Override
    public String getCardSerial(String app_serial) {
        return app_serial;
    }

    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, int trantype, String battery) {
        // The trade type is not used; both overloads behave the same.
        return transceiveApduList(apduList, battery);
    }

    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, String battery) {
        ZLogCard.i("executeApdus---+aid = " + battery);
        CardPOR lastErrorResponse = new CardPOR();

        // A null or one-character AID falls back to CityCard.AID.
        if (battery == null || battery.length() <= 1) {
            battery = CityCard.AID;
        }
        int i = 0;
        for (String apdu : apduList) {

            // Select APDUs are not sent, counted or recorded.
            if (isSelectCommand(apdu)) {
                continue;
            }
            String response = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(battery, apdu));
            lastErrorResponse.setLastApdu(apdu);
            lastErrorResponse.setLastData(response);
            // The APDU and its reply are recorded before the check, so on failure the returned
            // CardPOR holds the failing APDU and its response.
            lastErrorResponse.setLastApduSW(getSW(response));
            if (response != null && response.endsWith("9000")) {
                i++;
                // APDUSum is the count of successes so far, as a string. For example, with
                // [select, A, B] where A succeeds and B fails, the result has APDUSum "1" and last
                // APDU B. A list holding only selects leaves every field unset.
                lastErrorResponse.setAPDUSum("" + i);
            } else {
                return lastErrorResponse;
            }
        }
        return lastErrorResponse;
    }

}
