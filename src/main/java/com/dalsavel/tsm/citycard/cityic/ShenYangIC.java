/*
 * Reads a stored-value city card over NFC through NFCCardManager. jugementCardType sends APDUs
 * directly to check the card's type, status and a date field, while getCardInfo runs named command
 * keys through NFCCardManager.excuXmlCmd and collects the results into a Bundle. The key list
 * mXmlCmdKey is shared state: each step fills it, excutXMLSelectedCmd hands it out, and
 * excutCmdResponse parses each named response into the field that getCardInfo then copies out.
 * getCardInfo reads nothing unless initial() first sees a city_file_cmd response ending in 9000.
 * transceiveApduList sends raw APDU batches until one fails.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShenYangIC extends CityCompatible {
    /**
     * Command keys for the next excuXmlCmd run; it is a synchronized list because the same list
     * object is returned to callers through excutXMLSelectedCmd.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Set only by excutCmdResponse for city_file_cmd; initial() resets it to false and then reads
     * it back after excuXmlCmd.
     */
    private boolean mSelectFile = true;
    private String mAppSerial = null;
    private String mCardNum = null;
    private String mAppCityCode = null;
    private String mCardCityCode = null;
    private String mTerminalNo = null;
    private String mBlance = null;
    /**
     * Holds the hex amount taken from the type record in jugementCardType, formatted only when it
     * is positive; getCardBalance reports it as a negative balance.
     */
    private String mTzBlance = null;
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;


    public ShenYangIC() {
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * Dispatches on the command key and parses the hex response into the matching field. It
     * returns true on every path, including the early return when the file select fails.
     */
    @Override
    public boolean excutCmdResponse(String cmdCommand, String exectTag, byte[] resp) {
        ZLogCard.d("excutCmdResponse exect_cmd =" + cmdCommand + " - " + exectTag + " - " + ByteUtils.getHex(resp));
        // A response without a trailing 9000 (or a null hex string) clears mSelectFile, which
        // makes initial() report failure.
        if ("city_file_cmd".equals(cmdCommand)) {
            String strResp = ByteUtils.getHex(resp);
            if (strResp != null && strResp.endsWith("9000")) {
                mSelectFile = true;
            } else {
                mSelectFile = false;
                return true;
            }
        } else if ("local_recoder".equals(cmdCommand)) {
            // The local list keeps only records of trade type 09, and the charge list only type
            // 02. The remote list (null filter) keeps every type except 02.
            mLocalRecode = readRecord(ByteUtils.getHex(resp), "09");
        } else if ("remove_recoder".equals(cmdCommand)) {
            mOtherRecode = readRecord(ByteUtils.getHex(resp), null);
        } else if ("charge_recode".equals(cmdCommand)) {
            mChargeRecode = readRecord(ByteUtils.getHex(resp), "02");
        } else if ("terminalno".equals(cmdCommand)) {
            mTerminalNo = getTerminalNo(ByteUtils.getHex(resp));
        } else if ("appserial".equals(cmdCommand)) {
            // The field is updated only for this exectTag and a 9000 response; otherwise it stays
            // null, as getCardInfo clears it before each read.
            if ("00B085001E".equals(exectTag)) {
                if (jugementResponse(ByteUtils.getHex(resp))) {
                    mAppSerial = getFormatAppSerial(ByteUtils.getHex(resp));
                }
            }
        } else if ("cardnum".equals(cmdCommand)) {
            if ("00B085001E".equals(exectTag)) {
                if (jugementResponse(ByteUtils.getHex(resp))) {
                    mCardNum = getFormatCardNum(ByteUtils.getHex(resp));
                }
            }
        } else if ("blance".equals(cmdCommand)) {
            // getBalance expects a non-null hex string, so a null response would throw here.
            mBlance = getBalance(ByteUtils.getHex(resp));
        }
        return true;
    }

    @Override
    public List<String> excutXMLSelectedCmd() {
        return mXmlCmdKey;
    }

    @Override
    public String getCardBalance(String strBalance) {
        // A length above 1 excludes empty values. The raw unformatted value "000000" parses to 0,
        // so it falls through to the normal balance.
        if (mTzBlance != null && mTzBlance.length() > 1) {
            if (Double.valueOf(mTzBlance) > 0) {
                return "-" + mTzBlance;
            }
        }
        return FormatUtils.formatAmount(strBalance);
    }

    /**
     * Returns null when a read fails or is too short, a user-facing message string for an
     * unsupported or abnormal card, or the "00"/"01" flag from jugementCurrentDate.
     */
    @Override
    public String jugementCardType() {
        mXmlCmdKey.clear();
        NFCCardManager.execuCmd("00A40000023F00");
        String strCardType = ByteUtils.getHex(NFCCardManager.execuCmd("00B085001E"));
        // The response must exceed 40 hex characters so that substring(34,36), the eighteenth
        // byte, exists.
        if (strCardType == null || strCardType.length() <= 40 || !strCardType.endsWith("9000")) {
            return null;
        }
        String cardSub = strCardType.substring(34,36);
        // Only sub-types 01 and 41 go on to the record check; anything else gets the
        // unsupported-card message.
        if (cardSub.equals("01") || cardSub.equals("41")) {
            NFCCardManager.execuCmd("00A4040009A00000000386980701");
            strCardType = ByteUtils.getHex(NFCCardManager.execuCmd("00B201CC42"));
            if (strCardType == null || !strCardType.endsWith("9000") || strCardType.length() <= 40) {
                return null;
            }
            // The third byte of the record (chars 4 to 6) must be 03, or the card-status message
            // is returned.
            if (strCardType.substring(4, 6).equals("03")) {
                // Three bytes (six hex chars) from char 36 give the amount; parseInt with radix 16
                // decides whether it is formatted or kept as raw hex.
                mTzBlance = strCardType.substring(36, 42);
                if (Integer.parseInt(mTzBlance, 16) > 0) {
                    mTzBlance = FormatUtils.formatAmount(mTzBlance);
                }
                NFCCardManager.execuCmd("00A4040009A00000000386980701");
                strCardType = ByteUtils.getHex(NFCCardManager.execuCmd("00B0951804"));
                return jugementCurrentDate(strCardType);
            } else {
                return "卡状态异常\n请到当地营业厅咨询办理！";
            }
        } else {
            return "暂不支持此类型卡片充值\n请到当地营业厅办理此类业务!";
        }
    }

    /**
     * Compares the first six chars of the response, read as a four-digit year and a two-digit
     * month, with today's date. It returns 01 when the card year is earlier, or when it is the
     * same year and the card month plus 5 is still below the current month. Example: card month 03
     * and current month 09 give 3+5=8<9, so 01. A later card year or a non-9000 response gives 00.
     */
    public String jugementCurrentDate(String strCardType) {
        if (strCardType != null && strCardType.endsWith("9000")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date(System.currentTimeMillis());
            String strDate = formatter.format(date);
            // Integer.valueOf parses decimal, so hex letters in these positions throw
            // NumberFormatException.
            int resDateYear = Integer.valueOf(strCardType.substring(0, 4));
            int CDateYear = Integer.valueOf(strDate.substring(0, 4));
            int resDateDay = Integer.valueOf(strCardType.substring(4, 6));
            int CDateDay = Integer.valueOf(strDate.substring(4, 6));
            if (resDateYear < CDateYear) {
                return "01";
            } else if (resDateYear == CDateYear) {
                int result = resDateDay + 5;
                if (result < CDateDay) {
                    return "01";
                } else {
                    return "00";
                }
            }
        }
        return "00";
    }

    @Override
    public void responseBackgroud() {

    }

    /**
     * Puts city_file_cmd at the front of the key list and clears mSelectFile first. The result
     * then reflects only what excutCmdResponse records during this excuXmlCmd call.
     */
    private boolean initial() {
        mXmlCmdKey.add(0, "city_file_cmd");
        mSelectFile = false;
        NFCCardManager.excuXmlCmd();
        if (mSelectFile) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Message getCardInfo(String[] mActionFlag) {
        // Locks on the class, so reads on any instance are serialized while they share the NFC
        // channel.
        synchronized (ShenYangIC.class) {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            // A null or empty flag array, or a failed initial(), returns a message with an empty
            // bundle.
            if (mActionFlag == null || mActionFlag.length <= 0) {
                msg.setData(bundle);
                return msg;
            }
            if (initial()) {
                for (int n = 0; n < mActionFlag.length; n++) {
                    // The list is cleared for each flag so that excuXmlCmd runs only this flag's
                    // key. Flags that match no case add nothing to the bundle.
                    mXmlCmdKey.clear();
                    String cardInfo;
                    switch (mActionFlag[n]){
                        case "card_serial":
                            // Cleared before the read so that a failed response leaves null in the
                            // bundle instead of an earlier card's value.
                            mAppSerial = null;
                            mXmlCmdKey.add("appserial");
                            NFCCardManager.excuXmlCmd();
                            bundle.putString("card_serial", mAppSerial);
                            break;
                        case "card_num":
                            mCardNum = null;
                            mXmlCmdKey.add("cardnum");
                            NFCCardManager.excuXmlCmd();
                            bundle.putString("card_num", mCardNum);
                            break;
                        case "card_blance":
                            mXmlCmdKey.add("blance");
                            NFCCardManager.excuXmlCmd();
                            bundle.putString("card_blance", mBlance);
                            break;
                        case "card_terminalno":
                            mXmlCmdKey.add("terminalno");
                            NFCCardManager.excuXmlCmd();
                            bundle.putString("card_terminalno", mTerminalNo);
                            break;
                        case "card_last_recoder":
                            cardInfo = readLastRecord();
                            bundle.putString("card_last_recoder", cardInfo);
                            break;
                        case "card_local_recode":
                            ArrayList<TradeRecord> localRecode = getmLocalRecode();
                            bundle.putParcelableArrayList("card_local_recode", localRecode);
                            break;
                        case "card_remote_recode":
                            ArrayList<TradeRecord> otherRecod = getmOtherRecode();
                            bundle.putParcelableArrayList("card_remote_recode", otherRecod);
                            break;
                        case "card_charge_recode":
                            ArrayList<TradeRecord> chargeRecode = getmChargeRecode();
                            bundle.putParcelableArrayList("card_charge_recode", chargeRecode);
                            break;
                    }
                }
            }
            msg.setData(bundle);
            return msg;
        }
    }

    /**
     * Selects file 0018 and returns the raw hex of record 1, status word included. If the select
     * does not end in 9000, it returns the fixed string 8800 instead.
     */
    private String readLastRecord() {
        String strCardType = ByteUtils.getHex(NFCCardManager.execuCmd("00A40000020018"));
        if (strCardType != null && strCardType.endsWith("9000")) {
            return ByteUtils.getHex(NFCCardManager.execuCmd("00B201C417"));
        }
        return "8800";
    }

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
     * Replaces the key list with one record key. excutCmdResponse then calls readRecord with that
     * key's response.
     */
    private void readRecode(String cmd) {
        mXmlCmdKey.clear();
        mXmlCmdKey.add(cmd);
        NFCCardManager.excuXmlCmd();
    }

    /**
     * The passed response only gates the read: a null or non-9000 response gives an empty list.
     * Records 1 to 10 are then read one by one with 00B2, the record number as hex and C417.
     */
    private ArrayList<TradeRecord> readRecord(String apduResp, String tradeTypeFilter) {
        ArrayList<TradeRecord> mList = new ArrayList<TradeRecord>();
        if (apduResp == null || !apduResp.endsWith("9000")) {
            return mList;
        }
        int orderRecode = 1;
        while (orderRecode < 11) {
            String strCardType = ByteUtils.getHex(NFCCardManager.execuCmd("00B2"
                    + ByteUtils.getHex(new Byte(orderRecode + "").byteValue())
                    + "C417"));
            // Reading stops at the first empty response, the first non-9000 status, or a record
            // whose data is all zeros.
            if (TextUtils.isEmpty(strCardType)) {
                break;
            }
            if (strCardType.endsWith("9000")) {
                if (strCardType.equals("0000009000"))
                    break;
                if (strCardType.equals("00000000000000000000000000000000000000000000009000"))
                    break;
                TradeRecord temp = new TradeRecord(strCardType);
                // A null filter keeps every trade type except 02, and a given filter keeps only
                // that type, compared ignoring case.
                if (tradeTypeFilter == null) {
                    if (temp != null && temp.tradeType != null && !temp.tradeType.equalsIgnoreCase("02")) {
                        mList.add(temp);
                    }
                } else {
                    if (temp != null && temp.tradeType != null && temp.tradeType.equalsIgnoreCase(tradeTypeFilter)) {
                        mList.add(temp);
                    }
                }
            } else {
                break;
            }
            orderRecode++;
        }
        return mList;
    }

    /**
     * Strips the four-char status word. For example, 0000271090 00 without the space yields
     * 00002710. Any other status gives an empty string.
     */
    private String getBalance(String balanceStr) {
        if (balanceStr.endsWith("9000")) {
            return balanceStr.substring(0, balanceStr.length() - 4);
        } else {
            return "";
        }
    }

    private boolean jugementResponse(String resp) {
        if (resp != null && resp.endsWith("9000")) {
            return true;
        } else {
            return false;
        }
    }

    private String getTerminalNo(String resp) {
        ZLogCard.i("getTerminalNo");
        if (resp.endsWith("9000")) {
            return resp.substring(0, resp.length() - 4);
        } else {
            return "";
        }
    }

    /**
     * Joins chars 4 to 8 and 16 to 32 of the response into a 20-char value. It also writes
     * mAppSerial directly, besides returning it.
     */
    private String getFormatAppSerial(String str) {
        int size = str.length();
        if (str.endsWith("9000") && size > 32) {
            mAppSerial = str.substring(4, 8) + str.substring(16, 32);
        } else {
            mAppSerial = null;
        }
        return mAppSerial;
    }

    /**
     * Uses the same layout as getFormatAppSerial but stores into mCardNum. A response of 32 chars
     * or fewer gives null.
     */
    private String getFormatCardNum(String str) {
        int size = str.length();
        if (str.endsWith("9000") && size > 32) {
            mCardNum = str.substring(4, 8) + str.substring(16, 32);
        } else {
            mCardNum = null;
        }
        return mCardNum;
    }

    @Override
    public String getCardNum(String mCardNum) {
        if (mCardNum != null && mCardNum.length() > 8) {
            mCardNum = mCardNum.substring(mCardNum.length() - 8, mCardNum.length());
            mCardNum = String.valueOf(Integer.parseInt(mCardNum, 16));
            while (true) {
                if (mCardNum.length() < 9) {
                    mCardNum = "0" + mCardNum;
                } else {
                    break;
                }
            }
            return mCardNum;
        } else {
            return mCardNum;
        }
    }

    @Override
    public String getCardSerial(String mCardSerial) {
        if (mCardSerial != null && mCardSerial.length() > 6) {
            mCardSerial = mCardSerial.substring(mCardSerial.length() - 6, mCardSerial.length());
            mCardSerial = String.valueOf(Integer.parseInt(mCardSerial, 16));
            return mCardSerial;
        } else {
            return mCardSerial;
        }
    }


    @Override
    public CardPOR transceiveApduList(ArrayList<String> mCmds, String errMsg) {
        ZLogCard.i("executeApdus");
        CardPOR por = new CardPOR();
        // 执行APDU命令

        int apduSum = 0;
        // Each APDU's command, response and status word overwrite the previous ones, so after a
        // failure the returned CardPOR describes the failing command.
        for (String mCmd : mCmds) {
            String strResp = ByteUtils.getHex(NFCCardManager.execuCmd(mCmd));
            por.setLastApdu(mCmd);
            por.setLastData(strResp);
            por.setLastApduSW(getSW(strResp));
            if (!"9000".equals(getSW(strResp))) {
                return por;
            }
            // The sum counts only APDUs that returned 9000. It is not set at all when the first
            // one fails or the list is empty.
            apduSum = apduSum + 1;
            por.setAPDUSum(apduSum + "");
        }
        return por;
    }

    /**
     * Index is ignored, and the batch is sent exactly as in the two-argument version.
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> mCmds, int Index, String errMsg) {
        return transceiveApduList(mCmds, errMsg);
    }
}
