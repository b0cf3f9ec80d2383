/*
 * Reads a city transit application on an NFC smart card and sends APDU batches to it, as a
 * CityCompatible implementation. getCardInfo first runs the file-select step through initial.
 * Then, for each requested type, it puts one group key into the shared mXmlCmdKey list, calls
 * NFCSmartCardManager.exeuSmartXmlCmd, and copies into a Bundle the field that excutCmdResponse
 * filled. Results travel only through instance fields, so each field is read right after the
 * command that sets it. Last-record and record-list reads send READ RECORD APDUs directly.
 * transceiveApduList sends a caller's APDU list and stops at the first response that does not end
 * in status word 9000.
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

public class UnionSIM extends CityCompatible {

    public final static String Aid = "A00000059807560001";

    /**
     * Keys of the XML command groups to run next. excutXMLSelectedCmd hands this list out, and it
     * is rewritten before each exeuSmartXmlCmd call. Collections.synchronizedList makes single add
     * and clear calls atomic, but a clear followed by an add is not atomic as a pair.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Result of the latest select-file response. It starts true and keeps its old value if no
     * select response arrives, so initial can report success without one.
     */
    private boolean mSelectFile = true;

    /**
     * Holds the raw READ BINARY hex, status word included, after the first appserial response. The
     * city-code response then replaces it with city code plus serial, or with null.
     */
    private String mAppSerial = null;
    /**
     * Holds the raw hex with its status word after the first cardnum response. The city-code
     * response then replaces it with the combined card number, or with null.
     */
    private String mCardNum = null;

    private String mAppCityCode = null;
    private String mCardCityCode = null;

    private String mTerminalNo = null;
    /**
     * Balance hex with the 9000 status word removed, or an empty string when the read failed; it
     * is stored unformatted.
     */
    private String mBlance = null;

    /**
     * Lists filled by readRecord from excutCmdResponse; each stays null until its own command
     * group has run.
     */
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public UnionSIM() {
        //实例化线程安全的command list
        mXmlCmdKey = Collections.synchronizedList(new ArrayList<String>());
    }

/** ******************************* 读取数据 ************************************* */

    /**
     * 初始化：析卡时需要，读记录时不需要
     * @return
     */
    private boolean initial() {

        //在指令列表首位加入选文件指令
        mXmlCmdKey.add(0, "city_file_cmd");

        // Index 0 is used because the list is not cleared here, so any keys left by an earlier
        // call stay after city_file_cmd.
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);

        // This is the value excutCmdResponse stored for the select response during the call above.
        return mSelectFile;
    }

    /**
     * 格式化交易唯一号：城市代码+应用序列号
     *
     * @return
     */
    private String getFormatAppSerial(String appSerial, String cityCode) {

        // Both inputs must end in the success status word 9000. For example, serial
        // 0102030405060708 plus 9000 and city code 0A0B plus 9000 give 0A0B0102030405060708. Any
        // other status gives null.
        if (appSerial.endsWith("9000") && cityCode.endsWith("9000")) {

            //去掉状态字9000
            cityCode =  cityCode.substring(0, cityCode.length() - 4);

            appSerial = appSerial.substring(0, appSerial.length() - 4);

            mAppSerial = cityCode + appSerial;

        } else {
            mAppSerial = null;
        }

        return mAppSerial;
    }

    /**
     * 格式化卡号：城市代码+卡编号
     *
     * @return
     */
    private String getFormatCardNum(String cardNum, String cityCode) {

        // Uses the same status check as the serial. The card-number part is UCS-2 decoded after
        // 9000 is cut off, but the city code stays hex, so the result is hex city code followed by
        // the decoded text.
        if (cardNum.endsWith("9000") && cityCode.endsWith("9000")) {

            //去掉状态字9000
            cardNum = cardNum.substring(0, cardNum.length() - 4);

            //ucs2解码
            cardNum = ByteUtils.decodeUCS2(cardNum);

            cityCode = cityCode.substring(0, cityCode.length() - 4);

            //城市代码 + 卡编号
            mCardNum = cityCode + cardNum;

        } else {
            mCardNum = null;
        }

        return mCardNum;
    }

    /**
     * 格式化余额
     *
     * @param blance
     * @return
     */
    private String getBalance(String blance) {
        // For example, 000003E89000 gives 000003E8. A failed read gives an empty string, not null.
        // Turning this into an amount happens separately, in getCardBalance.
        if (blance.endsWith("9000")) {
            blance = blance.substring(0, blance.length() - 4);
        } else {
            blance = "";
        }
        return blance;
    }

    /**
     * 格式化终端号
     *
     * @param terminalNo
     * @return
     */
    private String getTerminalNo(String terminalNo) {
        ZLogCard.i("getTerminalNo");
        // Follows the same rule as getBalance: a trailing 9000 is cut off, and any other status
        // yields an empty string.
        if (terminalNo.endsWith("9000")) {
            terminalNo = terminalNo.substring(0, terminalNo.length() - 4);
        } else {
            terminalNo = "";
        }
        return terminalNo;
    }

    /**
     * 判断应用是否存在
     *
     * @return
     */
    @Override
    public boolean appIsExist() {

        // True when NFCSmartCardManager reports that a channel to CityCard.AID could be opened.
        boolean isSuccess = NFCSmartCardManager.jugementOpenChannel(CityCard.AID);

        return isSuccess;
    }

    /**
     * 读卡信息
     *
     * @param exect_cmd
     * @param cmd
     * @param rlt_data
     */
    @Override
    public boolean excutCmdResponse(String exect_cmd, String cmd, byte[] rlt_data) {

        // Routes one response into a field, using the group key exect_cmd and the APDU cmd. For
        // select-file responses it returns false on 9000 and true otherwise, including for an
        // unknown select APDU. Every other group returns true.
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + cmd + " - " + ByteUtils.getHex(rlt_data));

        //1 选文件
        if ("city_file_cmd".equals(exect_cmd)) {

            String rltSW = ByteUtils.getHex(rlt_data);

            // Either of two select APDUs can answer the select step, and both set mSelectFile the
            // same way.
            if ("00A40000021001".equals(cmd)) {
                if (rltSW != null && rltSW.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    //选文件失败
                    mSelectFile = false;
                    return true;
                }
            } else if ("00A40000023F01".equals(cmd)) {
                if (rltSW != null && rltSW.endsWith("9000")) {
                    mSelectFile = true;
                    return false;
                } else {
                    //选文件失败
                    mSelectFile = false;
                    return true;
                }
            } else {
                return true;
            }
        } else if ("local_recoder".equals(exect_cmd)) {
            mLocalRecode = readRecord(ByteUtils.getHex(rlt_data));
        } else if ("remove_recoder".equals(exect_cmd)) {
            mOtherRecode = readRecord(ByteUtils.getHex(rlt_data));
        } else if ("charge_recode".equals(exect_cmd)) {
            mChargeRecode = readRecord(ByteUtils.getHex(rlt_data));
        } else if ("terminalno".equals(exect_cmd)){
            String terminalNo = getTerminalNo(ByteUtils.getHex(rlt_data));
            mTerminalNo = terminalNo;
        } else if ("appserial".equals(exect_cmd)) {
            // The appserial and cardnum groups send the same two READ BINARY APDUs. The 8-byte
            // read must come first, because the 2-byte city-code read combines the value that read
            // stored.
            if ("00B0950C08".equals(cmd)) {
                mAppSerial = ByteUtils.getHex(rlt_data);
            } else if ("00B0950202".equals(cmd)) {
                mAppCityCode = ByteUtils.getHex(rlt_data);
                getFormatAppSerial(mAppSerial, mAppCityCode);
            }
        } else if ("cardnum".equals(exect_cmd)) {
            if ("00B0950C08".equals(cmd)) {
                mCardNum = ByteUtils.getHex(rlt_data);
            } else if ("00B0950202".equals(cmd)) {
                mCardCityCode = ByteUtils.getHex(rlt_data);
                getFormatCardNum(mCardNum, mCardCityCode);
            }
        } else if ("blance".equals(exect_cmd)) {
            String blance = getBalance(ByteUtils.getHex(rlt_data));
            mBlance = blance;
        }

        return true;
    }

    /**
     * 获取xml指令
     *
     * @return
     */
    @Override
    public List<String> excutXMLSelectedCmd() {
        // Returns the live list, not a copy, so the caller sees later clear and add calls made
        // here.
        return mXmlCmdKey;
    }

    /**
     * 卡余额格式化
     *
     * @param balance
     * @return
     */
    @Override
    public String getCardBalance(String balance) {

        // Turns raw balance text into an amount with FormatUtils; getCardBlance does the same.
        balance = FormatUtils.formatAmount(balance);

        return balance;
    }

    /**
     * 获取卡序列号
     *
     * @param serial
     * @return
     */
    @Override
    public String getCardSerial(String serial) {

        return serial;
    }

    /**
     * 获取卡号
     *
     * @param no
     * @return
     */
    @Override
    public String getCardNum(String no) {
        return no;
    }


    /**
     * 卡余额格式化
     *
     * @param blance
     * @return
     */
    public String getCardBlance(String blance) {

        blance = FormatUtils.formatAmount(blance);

        return blance;
    }

    @Override
    public Message getCardInfo(String[] types) {

        // Holds the ChangShuSmart class lock for the whole read, so reads by any code locking that
        // class object run one at a time.
        synchronized (ChangShuSmart.class) {

            Message messge = Message.obtain();
            Bundle bundle = new Bundle();

            // Null or empty types, or a failed select, give a Message holding an empty Bundle
            // rather than null.
            if (types==null || types.length<=0) {
                messge.setData(bundle);
                return messge;
            }

            //初始化失败返回空数据
            if (!initial()) {
                messge.setData(bundle);
                return messge;
            }

            for (int i = 0; i < types.length; i++) {

                // Cleared on every pass so that only this type's key runs; the record cases clear
                // it again inside readRecode.
                mXmlCmdKey.clear();

                //从XML获取操作
                switch (types[i]) {
                    // The field cases put whatever excutCmdResponse stored. Fields are never
                    // reset, so this can be null or a value left over from an earlier read if no
                    // response arrived.
                    case "card_serial":
                        mXmlCmdKey.add("appserial");
                        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                        bundle.putString(types[i], mAppSerial);
                        break;
                    case "card_num":
                        mXmlCmdKey.add("cardnum");
                        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                        bundle.putString(types[i], mCardNum);
                        break;
                    case "card_blance":
                        mXmlCmdKey.add("blance");
                        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                        bundle.putString(types[i], mBlance);
                        break;
                    case "card_terminalno":
                        mXmlCmdKey.add("terminalno");
                        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                        bundle.putString(types[i], mTerminalNo);
                        break;
                    // The record cases add no key to the list: readLastRecord sends APDUs
                    // directly, and the list cases go through readRecode.
                    case "card_last_recoder":
                        bundle.putString(types[i], readLastRecord());
                        break;
                    case "card_local_recode":
                        ArrayList<TradeRecord> localList = getmLocalRecode();
                        bundle.putParcelableArrayList(types[i], localList);
                        break;
                    case "card_remote_recode":
                        ArrayList<TradeRecord> otherList = getmOtherRecode();
                        bundle.putParcelableArrayList(types[i], otherList);
                        break;
                    case "card_charge_recode":
                        ArrayList<TradeRecord> chargeList = getmChargeRecode();
                        bundle.putParcelableArrayList(types[i], chargeList);
                        break;
                }
            }
            messge.setData(bundle);

            return messge;
        }
    }

    private String readLastRecord() {

        String lastTrade = null;

        // Selects the record file first; a null or non-9000 response returns null without reading
        // anything.
        String response2 = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, "00A4000002001A"));
        if (response2 == null) {
            return lastTrade;
        } else if (!response2.endsWith("9000")) {
            return lastTrade;
        }

        String cmd = "";
        String response3 = "";
        // READ RECORD of record 1 with 0x17 expected bytes. The raw hex is returned as it is,
        // status word included, whatever that status is.
        cmd = "00B2010417";

        response3 = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, cmd));
        lastTrade = response3;

        return lastTrade;
    }


    private ArrayList<TradeRecord> getmLocalRecode() {
        //读取本地交易记录
        readRecode("local_recoder");
        return mLocalRecode;
    }

    private ArrayList<TradeRecord> getmOtherRecode() {
        //读取异地交易记录
        readRecode("remove_recoder");
        return mOtherRecode;
    }

    private ArrayList<TradeRecord> getmChargeRecode() {
        //读取充值交易记录
        readRecode("charge_recode");
        return mChargeRecode;
    }

    /**
     * 读取记录
     *
     * @param recode
     */
    private void readRecode(String recode) {

        // Replaces every pending key with one record group. excutCmdResponse then stores
        // readRecord's list in the matching field, which the calling getm method returns.
        mXmlCmdKey.clear();
        mXmlCmdKey.add(recode);
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
    }

    /**
     * 读记录
     *
     * @param response_xml
     * @return
     */
    private ArrayList<TradeRecord> readRecord(String response_xml) {

        // Never returns null: the list is empty when the group response is null or not 9000.
        ArrayList<TradeRecord> amountRecode = new ArrayList<>();

        String response1 = response_xml;
        if (response1 == null) {
            return amountRecode;
        } else if (!response1.endsWith("9000")) {
            return amountRecode;
        }

        // Reads records 1 to 10 in order, so the list holds at most 10 entries. For example, i = 3
        // builds 00B2, then the hex of 3 from ByteUtils.getHex, then 0417.
        for (int i = 1; i < 11; i++) {

            String cmd = "";
            String response2 = "";

            //读取第i条记录
            Byte indiex = new Byte("" + i);
            String indiex_hex = ByteUtils.getHex(indiex);
            cmd = "00B2" + indiex_hex + "0417";

            response2 = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, cmd));

            // Stops at the first empty, failed or all-zero record and keeps the records already
            // read.
            if (TextUtils.isEmpty(response2) || !response2.endsWith("9000")
                    || response2.equals("00000000000000000000000000000000000000000000009000")) {
                return amountRecode;
            }

            TradeRecord tradeRecode = new TradeRecord(response2);

            amountRecode.add(tradeRecode);
        }

        return amountRecode;
    }

    /**
     * 判断是否是select命令
     * @param cmd
     * @return
     */
    private boolean isSelectCommand(String cmd) {

        // Only SELECT by name (00A404) matches; the 00A40000 file selects used elsewhere do not.
        boolean isSelectCommand = cmd.startsWith("00A404");

        return isSelectCommand;
    }

    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, int scene, String aid) {

        // Ignores scene and delegates to the two-argument form.
        return transceiveApduList(apduList, aid);
    }

    /**
     * 执行指令集返回保存信息
     *
     * @param apduList
     * @return
     */
    @Override
    public CardPOR transceiveApduList(ArrayList<String> apduList, String aid) {

        ZLogCard.i("executeApdus");

        CardPOR cardpor = new CardPOR();

        //纠正aid
        if (aid==null || aid.length()<=1) {
            // A null or one-character aid falls back to CityCard.AID.
            aid = CityCard.AID;
        }

        int currentSum = 0;

        //循环执行apdu
        for (String cmd : apduList) {

            // Matching commands are skipped entirely: not sent, not recorded in CardPOR and not
            // counted.
            if (isSelectCommand(cmd)) {
                continue;
            }

            String execRlt = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(aid, cmd));

            //记录指令POR信息
            cardpor.setLastApdu(cmd);
            // CardPOR always describes the last command sent, including the one that failed.
            cardpor.setLastData(execRlt);
            cardpor.setLastApduSW(getSW(execRlt));

            //执行成功
            if (execRlt != null && execRlt.endsWith("9000")) {
                // APDUSum counts consecutive successes. For example, if the second of three
                // commands fails, the sum is 1 and the second is the last APDU. If nothing is
                // sent, APDUSum is never set.
                currentSum++;
                cardpor.setAPDUSum(currentSum + "");
            } else {
                break;
            }
        }

        return cardpor;
    }



}
