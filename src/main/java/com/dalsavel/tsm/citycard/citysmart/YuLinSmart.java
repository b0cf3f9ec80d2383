/*
 * Reads a city transit card application over NFC and sends APDU batches to it, as a CityCompatible
 * implementation. getCardInfo runs the select step through initial. Then, for each requested type,
 * it puts one group key into mXmlCmdKey, triggers NFCSmartCardManager.exeuSmartXmlCmd, and copies
 * into a Bundle the field that excutCmdResponse set. card_serial and card_num both run the
 * appserial group and return the same string. Record reads send READ RECORD APDUs directly.
 * transceiveApduList stops at the first response not ending in 9000.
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
 * 玉林通
 */

public class YuLinSmart extends CityCompatible {


    /**
     * Group keys to run next, given out live by excutXMLSelectedCmd. Single add and clear calls
     * are atomic through synchronizedList, but a clear followed by an add is not atomic as a pair.
     */
    private List<String> mXmlCmdKey = null;
    /**
     * Set by the select-file response and true at the start. It keeps its last value when no
     * select response comes, and initial returns it as is.
     */
    private boolean mSelectFile = true;

    /**
     * First holds the raw 8-byte READ BINARY hex with its status word. The city-code response then
     * replaces it with city code plus serial, or with null.
     */
    private String mAppSerial = null;
    private String mAppCityCode = null;

    private String mTerminalNo = null;
    /**
     * Balance hex without the trailing 9000, or an empty string after a failed read; formatting is
     * left to getCardBalance.
     */
    private String mBlance = null;

    /**
     * Each list is null until its record group runs; after that it is a list, possibly empty, from
     * readRecord.
     */
    private ArrayList<TradeRecord> mLocalRecode = null;
    private ArrayList<TradeRecord> mOtherRecode = null;
    private ArrayList<TradeRecord> mChargeRecode = null;

    public YuLinSmart() {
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

        // The list is not cleared first, so keys from an earlier call stay after city_file_cmd at
        // index 0.
        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);

        return mSelectFile;
    }

    /**
     * 格式化应用序列号：去掉前4字节和状态字后按小端序转换
     *
     * @param appSerial
     * @return
     */
    private String getAppSerial(String appSerial) {
        // Drops the first 8 hex characters (4 bytes) and the trailing status word, then turns the
        // ByteUtils.LittleEndian result into text. For example, 00000000010203049000 passes
        // 01020304 on. A null or failed read gives an empty string.
        if (appSerial != null && appSerial.endsWith("9000")) {
            appSerial = String.valueOf(ByteUtils.LittleEndian(appSerial.substring(8, appSerial.length() - 4)));
        } else {
            appSerial = "";
        }
        return appSerial;
    }

    /**
     * 格式化交易唯一号：城市代码+应用序列号
     *
     * @return
     */
    private String getFormatAppSerial(String appSerial, String cityCode) {

        // The null checks mean a missing serial, for example when the city-code read arrives
        // without the serial read, yields null instead of an exception. For example, serial AABB
        // plus 9000 and city code 0102 plus 9000 give 0102AABB.
        if (appSerial != null && cityCode != null && appSerial.endsWith("9000") && cityCode.endsWith("9000")) {

            //去掉状态字9000
            appSerial = appSerial.substring(0, appSerial.length() - 4);

            cityCode = cityCode.substring(0, cityCode.length() - 4);

            //城市代码 + 应用序列号
            mAppSerial = cityCode + appSerial;

        } else {
            mAppSerial = null;
        }

        return mAppSerial;
    }

    /**
     * 格式化终端号
     *
     * @param terminalNo
     * @return
     */
    private String getTerminalNo(String terminalNo) {
        ZLogCard.i("getTerminalNo");
        // A trailing 9000 is cut off; any other status gives an empty string, never null.
        if (terminalNo.endsWith("9000")) {
            terminalNo = terminalNo.substring(0, terminalNo.length() - 4);
        } else {
            terminalNo = "";
        }
        return terminalNo;
    }

    /**
     * 格式化余额
     *
     * @param blance
     * @return
     */
    private String getBalance(String blance) {
        // Null or non-9000 input gives an empty string. For example, 000001F49000 gives 000001F4.
        if (blance != null && blance.endsWith("9000")) {
            blance = blance.substring(0, blance.length() - 4);
        } else {
            blance = "";
        }
        return blance;
    }

    /**
     * 判断应用是否存在
     *
     * @return
     */
    @Override
    public boolean appIsExist() {

        // Reports whether NFCSmartCardManager can open a channel to CityCard.AID.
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

        // Stores each response according to its group key and APDU. Select responses return false
        // on 9000 and true otherwise, including for an unrecognised select APDU. All other groups
        // return true.
        ZLogCard.d("excutCmdResponse exect_cmd =" + exect_cmd + " - " + cmd + " - " + ByteUtils.getHex(rlt_data));

        //1 选文件
        if ("city_file_cmd".equals(exect_cmd)) {

            String rltSW = ByteUtils.getHex(rlt_data);

            // Two select APDUs are accepted for the select step, with identical handling.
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
            // The serial read must come before the city-code read. The second read combines the
            // two, and a missing serial leaves mAppSerial null.
            if ("00B0950C08".equals(cmd)) {
                mAppSerial = ByteUtils.getHex(rlt_data);
            } else if ("00B0950202".equals(cmd)) {
                mAppCityCode = ByteUtils.getHex(rlt_data);
                getFormatAppSerial(mAppSerial, mAppCityCode);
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
        // The caller gets the same list object, not a copy, so later changes here show through it.
        return mXmlCmdKey;
    }

    /**
     * 空实现
     */
    @Override
    public void responseBackgroud() {
    }

    /**
     * 卡余额格式化
     *
     * @param balance
     * @return
     */
    @Override
    public String getCardBalance(String balance) {

        // Formats raw balance text with FormatUtils.formatAmount; getCardBlance is the same
        // conversion.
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

        // The ShenZhenTongSmart class lock covers the whole read, so reads by any code locking
        // that class object do not interleave.
        synchronized (ShenZhenTongSmart.class) {

            Message messge = Message.obtain();
            Bundle bundle = new Bundle();

            // A null or empty types array, or a failed select, returns a Message with an empty
            // Bundle, not null.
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

                // Cleared on every pass so that only the current type's key runs.
                mXmlCmdKey.clear();

                //从XML获取操作
                switch (types[i]) {
                    case "card_serial":
                        mXmlCmdKey.add("appserial");
                        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                        bundle.putString(types[i], mAppSerial);
                        break;
                    // card_num runs the same appserial group, so it gets the same city code plus
                    // serial string as card_serial.
                    case "card_num":
                        mXmlCmdKey.add("appserial");
                        NFCSmartCardManager.exeuSmartXmlCmd(CityCard.AID);
                        bundle.putString(types[i], mAppSerial);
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
                    // The record cases leave the list empty: readLastRecord sends APDUs itself,
                    // and the list cases reset the keys in readRecode.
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

        // Selects the record file first; a null or non-9000 response returns null and no read is
        // sent.
        String response2 = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, "00A40000020018"));
        if (response2 == null) {
            return lastTrade;
        } else if (!response2.endsWith("9000")) {
            return lastTrade;
        }

        String cmd = "";
        String response3 = "";
        // Reads record 1 with P2 C4 and Le 00, unlike the 0417 suffix used in readRecord. The hex
        // is returned as is, status word included.
        cmd = "00B201C400";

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

        // Runs a single record group. Its response reaches readRecord through excutCmdResponse,
        // which sets the field that the calling getm method returns.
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

        // Always returns a list: it is empty when the group response is null or not 9000.
        ArrayList<TradeRecord> amountRecode = new ArrayList<>();

        String response1 = response_xml;
        if (response1 == null) {
            return amountRecode;
        } else if (!response1.endsWith("9000")) {
            return amountRecode;
        }

        // Requests records 1 through 10, so the list never exceeds 10 entries. Each command is
        // 00B2, then the record number as hex from ByteUtils.getHex, then 0417.
        for (int i = 1; i < 11; i++) {

            String cmd = "";
            String response2 = "";

            //读取第i条记录
            Byte indiex = new Byte("" + i);
            String indiex_hex = ByteUtils.getHex(indiex);
            cmd = "00B2" + indiex_hex + "0417";

            response2 = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(CityCard.AID, cmd));

            // An empty, failed or all-zero response ends the loop early, and the records gathered
            // so far are returned.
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

        // True only for SELECT by name (00A404); the 00A40000 selects used in this class do not
        // match.
        boolean isSelectCommand = cmd.startsWith("00A404");

        return isSelectCommand;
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
            // A null or one-character aid is replaced by CityCard.AID.
            aid = CityCard.AID;
        }

        int currentSum = 0;

        //循环执行apdu
        for (String cmd : apduList) {

            // SELECT-by-name commands are neither sent, recorded nor counted.
            if (isSelectCommand(cmd)) {
                continue;
            }

            String execRlt = ByteUtils.getHex(NFCSmartCardManager.exeuSmartCmd(aid, cmd));

            //记录指令POR信息
            cardpor.setLastApdu(cmd);
            // These setters run before the status check, so a failing command is still the one
            // CardPOR reports.
            cardpor.setLastData(execRlt);
            cardpor.setLastApduSW(getSW(execRlt));

            //执行成功
            if (execRlt != null && execRlt.endsWith("9000")) {
                // APDUSum is the number of commands that succeeded before the first failure, and
                // it stays unset when no command is sent. For example, with two commands that both
                // succeed, it becomes 2.
                currentSum++;
                cardpor.setAPDUSum(currentSum + "");
            } else {
                break;
            }
        }

        return cardpor;
    }


    @Override
    public CardPOR transceiveApduList(ArrayList<String> list, int scene, String aid) {
        // Ignores scene and uses the two-argument form.
        return transceiveApduList(list, aid);
    }

}
