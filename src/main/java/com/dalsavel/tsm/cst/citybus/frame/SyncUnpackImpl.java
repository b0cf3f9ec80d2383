/*
 * Turns the JSON body returned for a network request into a typed response object, choosing the
 * type by the request id. The public entry, syncNetPerformUnpack, parses the body, resolves the id
 * through two switches (first on the id's hash, then on the index that hash picks) and fills one
 * struct. Each struct copies JSON keys into fields, some under other names, and can hold nested
 * lists of beans or APDU strings. Missing keys become empty strings, false or zero through the
 * org.json opt accessors, while an unknown id, a null body or any exception ends in a null return.
 * A private helper pulls AID bytes out of the first matching SELECT command in a list of hex
 * APDUs, and getInstance lazily creates the one shared instance.
 */
package com.dalsavel.tsm.cst.citybus.frame;

import com.android.citylink.syncnetwork.unpack.SyncUnpack;
import com.dalsavel.tsm.cst.citybus.adapter.SalesInfo;
import com.dalsavel.tsm.cst.citybus.struct.AckResponse;
import com.dalsavel.tsm.cst.citybus.struct.ApduResponse;
import com.dalsavel.tsm.cst.citybus.struct.BalanceResponse;
import com.dalsavel.tsm.cst.citybus.struct.BaseResponse;
import com.dalsavel.tsm.cst.citybus.struct.CardPicInfosBean;
import com.dalsavel.tsm.cst.citybus.struct.CardRecordResponse;
import com.dalsavel.tsm.cst.citybus.struct.ChargeRecordResponse;
import com.dalsavel.tsm.cst.citybus.struct.GenericResponse;
import com.dalsavel.tsm.cst.citybus.struct.LoginResponse;
import com.dalsavel.tsm.cst.citybus.struct.MessageResponse;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkInfo;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkType;
import com.dalsavel.tsm.cst.citybus.struct.NetworBannerPicBean;
import com.dalsavel.tsm.cst.citybus.struct.NoticeResponse;
import com.dalsavel.tsm.cst.citybus.struct.PicInfosBean;
import com.dalsavel.tsm.cst.citybus.struct.PlainResponse;
import com.dalsavel.tsm.cst.citybus.struct.RefundRecordResponse;
import com.dalsavel.tsm.cst.citybus.struct.SerialResponse;
import com.dalsavel.tsm.cst.citybus.struct.ServiceRecordlistBean;
import com.dalsavel.tsm.cst.citybus.struct.SessionResponse;
import com.dalsavel.tsm.cst.citybus.struct.StatusResponse;
import com.dalsavel.tsm.cst.citybus.struct.Struct_Advance;
import com.dalsavel.tsm.cst.citybus.struct.Struct_Card_Advance;
import com.dalsavel.tsm.cst.citybus.struct.Struct_MakeRecord;
import com.dalsavel.tsm.cst.citybus.struct.Struct_NetWorkConfig;
import com.dalsavel.tsm.cst.citybus.struct.Struct_NetWorkInfo;
import com.dalsavel.tsm.cst.citybus.struct.Struct_NetWork_Banner;
import com.dalsavel.tsm.cst.citybus.struct.Struct_Network_Info;
import com.dalsavel.tsm.cst.citybus.struct.TokenResponse;
import com.dalsavel.tsm.cst.citybus.ui.CardRecord;
import com.dalsavel.tsm.cst.citybus.ui.ChargeRecoed;
import com.dalsavel.tsm.cst.citybus.ui.RefundRecord;
import com.dalsavel.tsm.cst.citybus.utils.HexUtils;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state: the only field is the shared instance, so each unpack call works
 * from its arguments alone and needs no set-up call first.
 */
public class SyncUnpackImpl implements SyncUnpack {
    /**
     * Stays null until the first getInstance call fills it; later calls return this same object
     * and nothing resets it.
     */
    private static SyncUnpackImpl mSyncUnpack = null;

    /**
     * Private, so getInstance is the only way callers outside the class obtain an object.
     */
    private SyncUnpackImpl() {
    }

    // Extracts the AID from the first SELECT command; byte 4 of the APDU holds its length.
    private byte[] getAid(ArrayList<String> arrayList) {
        // A null list gives null instead of throwing. Null is also returned when no element passes
        // the select check, or when every element that passes is five bytes or shorter.
        if (arrayList == null) {
            return null;
        }
        // Walks the list in order and returns on the first select command long enough to carry
        // data, so later matching commands are never looked at; a null element would throw
        // NullPointerException in the prefix check.
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (isSelectCommand(next)) {
                // Turns the hex text into bytes so that header positions can be indexed directly.
                byte[] bytes = HexUtils.hexToBytes(next);
                // Needs more than five bytes, meaning at least one byte after the header; a
                // command of exactly five bytes is skipped and the search moves on to the next
                // element.
                if (bytes.length > 5) {
                    // Masking with 0xff reads the byte as unsigned, giving 0 to 255 instead of a
                    // negative value for bytes above 0x7f, which would make the array allocation
                    // throw.
                    int length = bytes[4] & 0xff;
                    byte[] aid = new byte[length];
                    // Copies length bytes starting right after the length byte. Example: if byte 4
                    // is 0x03 and the command holds 8 bytes, indexes 5, 6 and 7 become a
                    // three-byte AID. If the command is shorter than 5 plus length, arraycopy
                    // throws IndexOutOfBoundsException and no AID is returned.
                    System.arraycopy(bytes, 5, aid, 0, length);
                    return aid;
                }
            }
        }
        return null;
    }

    /**
     * Returns the one shared instance, creating it on the first call; once the field is set the
     * outer check skips the lock entirely.
     */
    public static SyncUnpack getInstance() {
        if (mSyncUnpack == null) {
            synchronized (SyncUnpackImpl.class) {
                // Checked again under the class lock, so a thread that waited while another thread
                // created the instance reuses that object instead of making a second one.
                if (mSyncUnpack == null) {
                    mSyncUnpack = new SyncUnpackImpl();
                }
            }
        }
        return mSyncUnpack;
    }

    private boolean isSelectCommand(String str) {
        // Matches an exact, case-sensitive prefix of the hex text, so the same command written in
        // lowercase hex is not recognised; a null string throws NullPointerException.
        return str.startsWith("00A4040010");
    }

    /**
     * Parses result as one JSON object and returns a struct whose concrete class depends on
     * requestId, so a caller must cast according to the id it sent. Ids that share a layout can
     * still return different classes, for example the 1003 and 1004 ids.
     */
    @Override
    public Object syncNetPerformUnpack(String result, String requestId, int type) {
        // Logged before the null check, so every call, including one with a null body, leaves a
        // log entry with its id.
        LogUtils.log("requestid --->" + requestId);
        // A null body returns null at once; an unknown id and a parse failure return the same
        // null, so callers cannot tell these cases apart by the return value alone.
        if (result == null) {
            return null;
        }
        try {
            // Throws JSONException when the body is not a JSON object, for example a JSON array or
            // plain text; the catch at the end turns that into a null return.
            JSONObject jSONObject = new JSONObject(result);
            // Maps the request id to the response layout parsed below; -1 means unknown.
            int caseIndex = -1;
            // Each case label is the String.hashCode of the id compared inside it; the equals
            // check keeps a different id that happens to share the hash at -1. A null requestId
            // throws NullPointerException here, which the catch also turns into null. Example:
            // "1029" sets index 0, which builds a BaseResponse.
            switch (requestId.hashCode()) {
                case -19457365:
                    if (requestId.equals("network_type")) {
                        caseIndex = 9;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 630087769:
                    if (requestId.equals("business_type")) {
                        caseIndex = 10;
                        break;
                    }
                    caseIndex = -1;
                    break;
                // Four-digit numeric ids that differ only in the last digit by one have hashes
                // that differ by one, which is why these labels run in sequence. Ids such as
                // "1006" or "1008" match no label and keep the initial -1.
                case 1507424:
                    if (requestId.equals("1001")) {
                        caseIndex = 15;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507425:
                    if (requestId.equals("1002")) {
                        caseIndex = 18;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507426:
                    if (requestId.equals("1003")) {
                        caseIndex = 16;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507427:
                    if (requestId.equals("1004")) {
                        caseIndex = 17;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507428:
                    if (requestId.equals("1005")) {
                        caseIndex = 22;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507430:
                    if (requestId.equals("1007")) {
                        caseIndex = 29;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507454:
                    if (requestId.equals("1010")) {
                        caseIndex = 23;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507455:
                    if (requestId.equals("1011")) {
                        caseIndex = 26;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507456:
                    if (requestId.equals("1012")) {
                        caseIndex = 25;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507488:
                    if (requestId.equals("1023")) {
                        caseIndex = 27;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507489:
                    if (requestId.equals("1024")) {
                        caseIndex = 21;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507490:
                    if (requestId.equals("1025")) {
                        caseIndex = 28;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507491:
                    if (requestId.equals("1026")) {
                        caseIndex = 31;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507492:
                    if (requestId.equals("1027")) {
                        caseIndex = 12;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507493:
                    if (requestId.equals("1028")) {
                        caseIndex = 6;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507494:
                    if (requestId.equals("1029")) {
                        caseIndex = 0;
                        break;
                    }
                    caseIndex = -1;
                    break;
                // The 1030s group follows the same pattern: "1030", "1032", "1033" and "1034" map
                // to indexes 7, 11, 14 and 13, and "1031" has no label.
                case 1507516:
                    if (requestId.equals("1030")) {
                        caseIndex = 7;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507518:
                    if (requestId.equals("1032")) {
                        caseIndex = 11;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507519:
                    if (requestId.equals("1033")) {
                        caseIndex = 14;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1507520:
                    if (requestId.equals("1034")) {
                        caseIndex = 13;
                        break;
                    }
                    caseIndex = -1;
                    break;
                // "queryUserInfo" here and "autologin" below map to indexes 19 and 20, which share
                // one parsing branch in the second switch.
                case 1530993665:
                    if (requestId.equals("queryUserInfo")) {
                        caseIndex = 19;
                        break;
                    }
                    caseIndex = -1;
                    break;
                // The 2000-series ids follow the same one-apart hash pattern; "2004" and "2007"
                // have no label and therefore resolve to -1.
                case 1537215:
                    if (requestId.equals("2001")) {
                        caseIndex = 3;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1537216:
                    if (requestId.equals("2002")) {
                        caseIndex = 4;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1537217:
                    if (requestId.equals("2003")) {
                        caseIndex = 5;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1537219:
                    if (requestId.equals("2005")) {
                        caseIndex = 1;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1537220:
                    if (requestId.equals("2006")) {
                        caseIndex = 2;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1537222:
                    if (requestId.equals("2008")) {
                        caseIndex = 24;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 1673152282:
                    if (requestId.equals("autologin")) {
                        caseIndex = 20;
                        break;
                    }
                    caseIndex = -1;
                    break;
                case 2141042693:
                    if (requestId.equals("chargerecord")) {
                        caseIndex = 30;
                        break;
                    }
                    caseIndex = -1;
                    break;
                // "network_address" joins "network_type" and "business_type" (indexes 8, 9 and
                // 10), which all parse into the same configuration struct.
                case -128282909:
                    if (requestId.equals("network_address")) {
                        caseIndex = 8;
                        break;
                    }
                    caseIndex = -1;
                    break;
            }
            // The index values have no order of their own; they only pick a parsing branch.
            // Indexes 8 to 10 and 19 to 20 share branches through fall-through labels.
            switch (caseIndex) {
                // Only respMsg and respStatus are copied; optString gives an empty string for a
                // missing key, so an empty object still yields a response with two empty fields.
                case 0:
                    BaseResponse baseResponse = new BaseResponse();
                    baseResponse.respMsg = jSONObject.optString("respMsg");
                    baseResponse.respStatus = jSONObject.optString("respStatus");
                    return baseResponse;
                // Ids "2005" and "2006" (indexes 1 and 2) are parsed into Struct_MakeRecord by two
                // separate copies of the same steps, so an edit to one branch does not reach the
                // other.
                case 1:
                    Struct_MakeRecord struct_MakeRecord = new Struct_MakeRecord();
                    struct_MakeRecord.respMsg = jSONObject.optString("respMsg");
                    struct_MakeRecord.respStatus = jSONObject.optString("respStatus");
                    JSONArray optJSONArray = jSONObject.optJSONArray("serviceRecordlist");
                    // When the list is absent or empty, records is never assigned on the
                    // returned struct.
                    if (optJSONArray != null && optJSONArray.length() > 0) {
                        ArrayList<ServiceRecordlistBean> arrayList = new ArrayList<>();
                        int length = optJSONArray.length();
                        for (int index = 0; index < length; index++) {
                            // optJSONObject returns null for an element that is not a JSON object;
                            // the next optString call then throws NullPointerException, and the
                            // catch turns the whole response into null instead of a list with a
                            // gap.
                            JSONObject optJSONObject = optJSONArray.optJSONObject(index);
                            ServiceRecordlistBean serviceRecordlistBean = new ServiceRecordlistBean();
                            serviceRecordlistBean.cardType = optJSONObject.optString("cardType");
                            serviceRecordlistBean.pName = optJSONObject.optString("pName");
                            serviceRecordlistBean.pNo = optJSONObject.optString("pNo");
                            serviceRecordlistBean.serial = optJSONObject.optString("serial");
                            serviceRecordlistBean.time = optJSONObject.optString("time");
                            serviceRecordlistBean.serviceType = optJSONObject.optString("serviceType");
                            serviceRecordlistBean.status = optJSONObject.optString("status");
                            arrayList.add(serviceRecordlistBean);
                        }
                        // Records keep the array order; a three-element serviceRecordlist yields
                        // three beans with element 0 first.
                        struct_MakeRecord.records = arrayList;
                    }
                    return struct_MakeRecord;
                case 2:
                    Struct_MakeRecord struct_MakeRecord2 = new Struct_MakeRecord();
                    struct_MakeRecord2.respMsg = jSONObject.optString("respMsg");
                    struct_MakeRecord2.respStatus = jSONObject.optString("respStatus");
                    JSONArray optJSONArray2 = jSONObject.optJSONArray("serviceRecordlist");
                    // Same guard as the branch above: an absent or empty serviceRecordlist leaves
                    // records unassigned on the returned struct.
                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                        ArrayList<ServiceRecordlistBean> arrayList2 = new ArrayList<>();
                        int length2 = optJSONArray2.length();
                        for (int index = 0; index < length2; index++) {
                            JSONObject optJSONObject2 = optJSONArray2.optJSONObject(index);
                            ServiceRecordlistBean serviceRecordlistBean2 = new ServiceRecordlistBean();
                            serviceRecordlistBean2.cardType = optJSONObject2.optString("cardType");
                            serviceRecordlistBean2.pName = optJSONObject2.optString("pName");
                            serviceRecordlistBean2.pNo = optJSONObject2.optString("pNo");
                            serviceRecordlistBean2.serial = optJSONObject2.optString("serial");
                            serviceRecordlistBean2.time = optJSONObject2.optString("time");
                            serviceRecordlistBean2.serviceType = optJSONObject2.optString("serviceType");
                            serviceRecordlistBean2.status = optJSONObject2.optString("status");
                            arrayList2.add(serviceRecordlistBean2);
                        }
                        struct_MakeRecord2.records = arrayList2;
                    }
                    return struct_MakeRecord2;
                case 3:
                    // Id "2001": serial is read with optString, so a numeric serial in the JSON
                    // arrives as its text form instead of failing.
                    SerialResponse serialResponse = new SerialResponse();
                    serialResponse.respMsg = jSONObject.optString("respMsg");
                    serialResponse.respStatus = jSONObject.optString("respStatus");
                    serialResponse.serial = jSONObject.optString("serial");
                    return serialResponse;
                case 4:
                    // Ids "2002" and "2003" copy the same two fields but return different classes,
                    // so callers tell them apart by type, not by content.
                    PlainResponse plainResponse = new PlainResponse();
                    plainResponse.respMsg = jSONObject.optString("respMsg");
                    plainResponse.respStatus = jSONObject.optString("respStatus");
                    return plainResponse;
                case 5:
                    MessageResponse messageResponse = new MessageResponse();
                    messageResponse.respMsg = jSONObject.optString("respMsg");
                    messageResponse.respStatus = jSONObject.optString("respStatus");
                    return messageResponse;
                case 6:
                    // Id "1028": balance is taken as text; a numeric balance such as 12.5 arrives
                    // as "12.5", and any arithmetic needs parsing by the caller. reqCode is copied
                    // alongside the usual status fields.
                    BalanceResponse balanceResponse = new BalanceResponse();
                    balanceResponse.balance = jSONObject.optString("balance");
                    balanceResponse.reqCode = jSONObject.optString("reqCode");
                    balanceResponse.respMsg = jSONObject.optString("respMsg");
                    balanceResponse.respStatus = jSONObject.optString("respStatus");
                    return balanceResponse;
                case 7:
                    // Id "1030" uses capitalized keys (Result, Message, Data, Name, Address); JSON
                    // key lookup is case-sensitive, so a body with lowercase keys would leave
                    // every field empty.
                    Struct_NetWorkInfo struct_NetWorkInfo = new Struct_NetWorkInfo();
                    struct_NetWorkInfo.result = jSONObject.optString("Result");
                    struct_NetWorkInfo.message = jSONObject.optString("Message");
                    JSONArray optJSONArray3 = jSONObject.optJSONArray("Data");
                    // The list is built only when "Data" is a non-empty array; otherwise salesInfos
                    // stays unassigned.
                    if (optJSONArray3 != null && optJSONArray3.length() > 0) {
                        ArrayList<SalesInfo> arrayList3 = new ArrayList<>();
                        int length3 = optJSONArray3.length();
                        for (int index = 0; index < length3; index++) {
                            // A non-object element in Data throws on the next line, making the
                            // whole result null through the catch.
                            JSONObject optJSONObject3 = optJSONArray3.optJSONObject(index);
                            SalesInfo salesInfo = new SalesInfo();
                            salesInfo.name = optJSONObject3.optString("Name");
                            salesInfo.address = optJSONObject3.optString("Address");
                            arrayList3.add(salesInfo);
                        }
                        struct_NetWorkInfo.salesInfos = arrayList3;
                    }
                    return struct_NetWorkInfo;
                // Three ids share this layout: success is a boolean that is false when absent or
                // not convertible, message is text, and each data entry becomes a NetWorkType.
                case 8:
                case 9:
                case 10:
                    Struct_NetWorkConfig struct_NetWorkConfig = new Struct_NetWorkConfig();
                    struct_NetWorkConfig.success = jSONObject.optBoolean("success");
                    struct_NetWorkConfig.message = jSONObject.optString("message");
                    JSONArray optJSONArray4 = jSONObject.optJSONArray("data");
                    if (optJSONArray4 != null && optJSONArray4.length() > 0) {
                        ArrayList<NetWorkType> arrayList4 = new ArrayList<>();
                        int length4 = optJSONArray4.length();
                        for (int index = 0; index < length4; index++) {
                            JSONObject optJSONObject4 = optJSONArray4.optJSONObject(index);
                            NetWorkType netWorkType = new NetWorkType();
                            // optInt gives 0 when CONFIG_KEY is missing or cannot be read as a
                            // number, so 0 cannot be told apart from an absent key.
                            netWorkType.level = optJSONObject4.optInt("CONFIG_KEY");
                            netWorkType.title = optJSONObject4.optString("CONFIG_VALUE");
                            arrayList4.add(netWorkType);
                        }
                        struct_NetWorkConfig.networkTypes = arrayList4;
                    }
                    return struct_NetWorkConfig;
                case 11:
                    // Id "1032": each data entry becomes a NetWorkInfo, and absent or empty data
                    // leaves networkInfos unassigned.
                    Struct_Network_Info struct_Network_Info = new Struct_Network_Info();
                    struct_Network_Info.success = jSONObject.optBoolean("success");
                    struct_Network_Info.message = jSONObject.optString("message");
                    JSONArray optJSONArray5 = jSONObject.optJSONArray("data");
                    if (optJSONArray5 != null && optJSONArray5.length() > 0) {
                        ArrayList<NetWorkInfo> arrayList5 = new ArrayList<>();
                        int length5 = optJSONArray5.length();
                        for (int index = 0; index < length5; index++) {
                            JSONObject optJSONObject5 = optJSONArray5.optJSONObject(index);
                            NetWorkInfo netWorkInfo = new NetWorkInfo();
                            netWorkInfo.networkName = optJSONObject5.optString("NETWORK_NAME");
                            netWorkInfo.address = optJSONObject5.optString("ADDRESS");
                            // COORDINATE is kept as raw text; nothing here splits it into parts or
                            // checks its format.
                            netWorkInfo.coordinate = optJSONObject5.optString("COORDINATE");
                            netWorkInfo.phone = optJSONObject5.optString("PHONE");
                            netWorkInfo.serviceTime = optJSONObject5.optString("SERVICE_TIME");
                            netWorkInfo.company = optJSONObject5.optString("COMPANY");
                            // The key mixes upper and lower case and must match the body exactly,
                            // since lookup is case-sensitive.
                            netWorkInfo.serviceTypeName = optJSONObject5.optString("SERVICE_TYPEName");
                            arrayList5.add(netWorkInfo);
                        }
                        struct_Network_Info.networkInfos = arrayList5;
                    }
                    return struct_Network_Info;
                case 12:
                    // Id "1027": picture entries use snake_case keys, unlike the uppercase keys of
                    // the other advertising layouts below.
                    Struct_Advance struct_Advance = new Struct_Advance();
                    struct_Advance.reqCode = jSONObject.optString("reqCode");
                    struct_Advance.respStatus = jSONObject.optString("respStatus");
                    struct_Advance.respMsg = jSONObject.optString("respMsg");
                    JSONArray optJSONArray6 = jSONObject.optJSONArray("picInfos");
                    if (optJSONArray6 != null && optJSONArray6.length() > 0) {
                        ArrayList<PicInfosBean> arrayList6 = new ArrayList<>();
                        int length6 = optJSONArray6.length();
                        for (int index = 0; index < length6; index++) {
                            JSONObject optJSONObject6 = optJSONArray6.optJSONObject(index);
                            PicInfosBean picInfosBean = new PicInfosBean();
                            picInfosBean.orderType = optJSONObject6.optString("order_type");
                            picInfosBean.picLink = optJSONObject6.optString("pic_link");
                            picInfosBean.picName = optJSONObject6.optString("pic_name");
                            picInfosBean.picOutlinkFlag = optJSONObject6.optString("pic_outlink_flag");
                            picInfosBean.picOutlink = optJSONObject6.optString("pic_outlink");
                            arrayList6.add(picInfosBean);
                        }
                        struct_Advance.picInfos = arrayList6;
                    }
                    return struct_Advance;
                case 13:
                    // Id "1034": success is read with optString here, while the banner branch
                    // reads it with optBoolean, so a JSON true arrives here as the text "true".
                    Struct_Card_Advance struct_Card_Advance = new Struct_Card_Advance();
                    struct_Card_Advance.success = jSONObject.optString("success");
                    struct_Card_Advance.message = jSONObject.optString("message");
                    JSONArray optJSONArray7 = jSONObject.optJSONArray("data");
                    if (optJSONArray7 != null && optJSONArray7.length() > 0) {
                        ArrayList<CardPicInfosBean> arrayList7 = new ArrayList<>();
                        int length7 = optJSONArray7.length();
                        for (int index = 0; index < length7; index++) {
                            JSONObject optJSONObject7 = optJSONArray7.optJSONObject(index);
                            CardPicInfosBean cardPicInfosBean = new CardPicInfosBean();
                            cardPicInfosBean.picUrl = optJSONObject7.optString("AD_PICTURE");
                            cardPicInfosBean.outUrl = optJSONObject7.optString("AD_URL");
                            cardPicInfosBean.showTypeName = optJSONObject7.optString("SHOWTYPE_Name");
                            // SHOWTYPE and ISWECHATPAY are read as ints and become 0 when missing
                            // or not numeric.
                            cardPicInfosBean.showType = optJSONObject7.optInt("SHOWTYPE");
                            cardPicInfosBean.isWechatPay = optJSONObject7.optInt("ISWECHATPAY");
                            cardPicInfosBean.wechatAddress = optJSONObject7.optString("WECHATADDRESS");
                            arrayList7.add(cardPicInfosBean);
                        }
                        struct_Card_Advance.picInfos = arrayList7;
                    }
                    return struct_Card_Advance;
                case 14:
                    // Id "1033" reads the same keys as the "1034" branch, but stores the picture
                    // in imageUrl, the list in bannerPics and success as a boolean.
                    Struct_NetWork_Banner struct_NetWork_Banner = new Struct_NetWork_Banner();
                    struct_NetWork_Banner.success = jSONObject.optBoolean("success");
                    struct_NetWork_Banner.message = jSONObject.optString("message");
                    JSONArray optJSONArray8 = jSONObject.optJSONArray("data");
                    if (optJSONArray8 != null && optJSONArray8.length() > 0) {
                        ArrayList<NetworBannerPicBean> arrayList8 = new ArrayList<>();
                        int length8 = optJSONArray8.length();
                        for (int index = 0; index < length8; index++) {
                            JSONObject optJSONObject8 = optJSONArray8.optJSONObject(index);
                            NetworBannerPicBean networBannerPicBean = new NetworBannerPicBean();
                            networBannerPicBean.imageUrl = optJSONObject8.optString("AD_PICTURE");
                            networBannerPicBean.outUrl = optJSONObject8.optString("AD_URL");
                            networBannerPicBean.showTypeName = optJSONObject8.optString("SHOWTYPE_Name");
                            networBannerPicBean.showType = optJSONObject8.optInt("SHOWTYPE");
                            networBannerPicBean.isWechatPay = optJSONObject8.optInt("ISWECHATPAY");
                            networBannerPicBean.wechatAddress = optJSONObject8.optString("WECHATADDRESS");
                            arrayList8.add(networBannerPicBean);
                        }
                        struct_NetWork_Banner.bannerPics = arrayList8;
                    }
                    return struct_NetWork_Banner;
                case 15:
                    // Id "1001": copies the user's token, image URL, balance, mobile number and
                    // name; all are text and default to empty strings when absent.
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.respStatus = jSONObject.optString("respStatus");
                    loginResponse.respMsg = jSONObject.optString("respMsg");
                    loginResponse.token = jSONObject.optString("token");
                    loginResponse.imageUrl = jSONObject.optString("imageUrl");
                    loginResponse.balance = jSONObject.optString("balance");
                    loginResponse.mobileNo = jSONObject.optString("mobileNo");
                    loginResponse.userName = jSONObject.optString("userName");
                    loginResponse.token = jSONObject.optString("token");
                    return loginResponse;
                case 16:
                    // Ids "1003" and "1004" copy the same two fields into different classes.
                    StatusResponse statusResponse = new StatusResponse();
                    statusResponse.respStatus = jSONObject.optString("respStatus");
                    statusResponse.respMsg = jSONObject.optString("respMsg");
                    return statusResponse;
                case 17:
                    AckResponse ackResponse = new AckResponse();
                    ackResponse.respStatus = jSONObject.optString("respStatus");
                    ackResponse.respMsg = jSONObject.optString("respMsg");
                    return ackResponse;
                case 18:
                    // Id "1002": adds the token to the two status fields.
                    TokenResponse tokenResponse = new TokenResponse();
                    tokenResponse.respStatus = jSONObject.optString("respStatus");
                    tokenResponse.respMsg = jSONObject.optString("respMsg");
                    tokenResponse.token = jSONObject.optString("token");
                    return tokenResponse;
                // "queryUserInfo" and "autologin" fall through to one SessionResponse layout,
                // copying only the status and message.
                case 19:
                case 20:
                    SessionResponse sessionResponse = new SessionResponse();
                    sessionResponse.respStatus = jSONObject.optString("respStatus");
                    sessionResponse.respMsg = jSONObject.optString("respMsg");
                    return sessionResponse;
                case 21:
                    // Id "1024": besides copying the fields, logs respStatus, so the status is
                    // visible in logs even if the caller discards the response.
                    NoticeResponse noticeResponse = new NoticeResponse();
                    noticeResponse.respStatus = jSONObject.optString("respStatus");
                    noticeResponse.respMsg = jSONObject.optString("respMsg");
                    LogUtils.log("impl respStatus -" + jSONObject.optString("respStatus"));
                    return noticeResponse;
                case 22:
                    // Id "1005": builds the APDU layout, which indexes 23, 25 and 26 repeat for
                    // ids "1010", "1012" and "1011". Besides sequenceId and serial, each apduList
                    // entry is an object from which only its "apdu" key is kept.
                    ApduResponse apduResponse = new ApduResponse();
                    apduResponse.respStatus = jSONObject.optString("respStatus");
                    apduResponse.respMsg = jSONObject.optString("respMsg");
                    apduResponse.sequenceId = jSONObject.optString("sequenceId");
                    apduResponse.serial = jSONObject.optString("serial");
                    JSONArray optJSONArray9 = jSONObject.optJSONArray("apduList");
                    if (optJSONArray9 != null && optJSONArray9.length() > 0) {
                        ArrayList<String> arrayList9 = new ArrayList<>();
                        int length9 = optJSONArray9.length();
                        for (int index = 0; index < length9; index++) {
                            // Example: [{"apdu":"A"},{"apdu":"B"}] becomes ["A","B"]. An entry
                            // without the key adds an empty string, while a bare string entry
                            // makes optJSONObject return null and the call throws, turning the
                            // whole result into null.
                            arrayList9.add(optJSONArray9.optJSONObject(index).optString("apdu"));
                        }
                        apduResponse.apduList = arrayList9;
                    }
                    return apduResponse;
                case 23:
                    ApduResponse apduResponse2 = new ApduResponse();
                    apduResponse2.respStatus = jSONObject.optString("respStatus");
                    apduResponse2.respMsg = jSONObject.optString("respMsg");
                    apduResponse2.sequenceId = jSONObject.optString("sequenceId");
                    apduResponse2.serial = jSONObject.optString("serial");
                    JSONArray optJSONArray10 = jSONObject.optJSONArray("apduList");
                    if (optJSONArray10 != null && optJSONArray10.length() > 0) {
                        ArrayList<String> arrayList10 = new ArrayList<>();
                        int length10 = optJSONArray10.length();
                        for (int index = 0; index < length10; index++) {
                            // Same flattening as for id "1005": array order is kept and only each
                            // entry's "apdu" value is stored.
                            arrayList10.add(optJSONArray10.optJSONObject(index).optString("apdu"));
                        }
                        apduResponse2.apduList = arrayList10;
                    }
                    return apduResponse2;
                case 24:
                    // Id "2008": totalNum is kept as text, and each cardRecordlist entry becomes a
                    // CardRecord.
                    CardRecordResponse cardRecordResponse = new CardRecordResponse();
                    cardRecordResponse.respMsg = jSONObject.optString("respMsg");
                    cardRecordResponse.respStatus = jSONObject.optString("respStatus");
                    cardRecordResponse.totalNum = jSONObject.optString("totalNum");
                    JSONArray optJSONArray11 = jSONObject.optJSONArray("cardRecordlist");
                    if (optJSONArray11 != null && optJSONArray11.length() > 0) {
                        ArrayList<CardRecord> arrayList11 = new ArrayList<>();
                        int length11 = optJSONArray11.length();
                        for (int index = 0; index < length11; index++) {
                            JSONObject optJSONObject9 = optJSONArray11.optJSONObject(index);
                            CardRecord cardRecord = new CardRecord();
                            cardRecord.cardNum = optJSONObject9.optString("cardNum");
                            cardRecord.terminalNo = optJSONObject9.optString("terminalNo");
                            // JSON keys and field names differ: "time" fills tradeTime and "count"
                            // fills tradeAmount.
                            cardRecord.tradeTime = optJSONObject9.optString("time");
                            cardRecord.tradeAmount = optJSONObject9.optString("count");
                            cardRecord.type = optJSONObject9.optString("type");
                            cardRecord.balance = optJSONObject9.optString("balance");
                            arrayList11.add(cardRecord);
                        }
                        cardRecordResponse.cardRecordlist = arrayList11;
                    }
                    return cardRecordResponse;
                case 25:
                    // Id "1012" uses the same APDU layout and the same null and empty rules as the
                    // "1005" branch.
                    ApduResponse apduResponse3 = new ApduResponse();
                    apduResponse3.respStatus = jSONObject.optString("respStatus");
                    apduResponse3.respMsg = jSONObject.optString("respMsg");
                    apduResponse3.sequenceId = jSONObject.optString("sequenceId");
                    apduResponse3.serial = jSONObject.optString("serial");
                    JSONArray optJSONArray12 = jSONObject.optJSONArray("apduList");
                    if (optJSONArray12 != null && optJSONArray12.length() > 0) {
                        ArrayList<String> arrayList12 = new ArrayList<>();
                        int length12 = optJSONArray12.length();
                        for (int index = 0; index < length12; index++) {
                            arrayList12.add(optJSONArray12.optJSONObject(index).optString("apdu"));
                        }
                        apduResponse3.apduList = arrayList12;
                    }
                    return apduResponse3;
                case 26:
                    // Id "1011" uses the same APDU layout as well; an absent or empty apduList
                    // leaves apduList unassigned.
                    ApduResponse apduResponse4 = new ApduResponse();
                    apduResponse4.respStatus = jSONObject.optString("respStatus");
                    apduResponse4.respMsg = jSONObject.optString("respMsg");
                    apduResponse4.sequenceId = jSONObject.optString("sequenceId");
                    apduResponse4.serial = jSONObject.optString("serial");
                    JSONArray optJSONArray13 = jSONObject.optJSONArray("apduList");
                    if (optJSONArray13 != null && optJSONArray13.length() > 0) {
                        ArrayList<String> arrayList13 = new ArrayList<>();
                        int length13 = optJSONArray13.length();
                        for (int index = 0; index < length13; index++) {
                            arrayList13.add(optJSONArray13.optJSONObject(index).optString("apdu"));
                        }
                        apduResponse4.apduList = arrayList13;
                    }
                    return apduResponse4;
                case 27:
                    // Id "1023" copies the same fields as the "1024" branch but writes no log
                    // entry.
                    NoticeResponse noticeResponse2 = new NoticeResponse();
                    noticeResponse2.respStatus = jSONObject.optString("respStatus");
                    noticeResponse2.respMsg = jSONObject.optString("respMsg");
                    return noticeResponse2;
                case 28:
                    // Id "1025" repeats the "1024" branch, including logging respStatus.
                    NoticeResponse noticeResponse3 = new NoticeResponse();
                    noticeResponse3.respStatus = jSONObject.optString("respStatus");
                    noticeResponse3.respMsg = jSONObject.optString("respMsg");
                    LogUtils.log("impl respStatus -" + jSONObject.optString("respStatus"));
                    return noticeResponse3;
                case 29:
                    // Id "1007": reads records from the key spelled "recodeList"; a body using
                    // another spelling gives no records and leaves recordList unassigned.
                    RefundRecordResponse refundRecordResponse = new RefundRecordResponse();
                    refundRecordResponse.respMsg = jSONObject.optString("respMsg");
                    refundRecordResponse.respStatus = jSONObject.optString("respStatus");
                    refundRecordResponse.totalNum = jSONObject.optString("totalNum");
                    JSONArray optJSONArray14 = jSONObject.optJSONArray("recodeList");
                    if (optJSONArray14 != null && optJSONArray14.length() > 0) {
                        ArrayList<RefundRecord> arrayList14 = new ArrayList<>();
                        int length14 = optJSONArray14.length();
                        for (int index = 0; index < length14; index++) {
                            JSONObject optJSONObject10 = optJSONArray14.optJSONObject(index);
                            RefundRecord refundRecord = new RefundRecord();
                            // Renamed fields: serial becomes serialNumber, time becomes
                            // refundTime, status becomes state, chargeCount becomes amount and
                            // appSerial becomes cardNumber.
                            refundRecord.serialNumber = optJSONObject10.optString("serial");
                            refundRecord.refundTime = optJSONObject10.optString("time");
                            refundRecord.state = optJSONObject10.optString("status");
                            refundRecord.amount = optJSONObject10.optString("chargeCount");
                            refundRecord.cardNumber = optJSONObject10.optString("appSerial");
                            refundRecord.payOrder = optJSONObject10.optString("payOrder");
                            // Logs each record's payOrder as it is parsed, so a long list writes
                            // one log line per entry.
                            LogUtils.log("sync payOrder " + optJSONObject10.optString("payOrder"));
                            arrayList14.add(refundRecord);
                        }
                        refundRecordResponse.recordList = arrayList14;
                    }
                    return refundRecordResponse;
                case 30:
                    // "chargerecord" shares the "recodeList" key and totalNum handling with the
                    // refund branch but builds ChargeRecoed entries.
                    ChargeRecordResponse chargeRecordResponse = new ChargeRecordResponse();
                    chargeRecordResponse.respMsg = jSONObject.optString("respMsg");
                    chargeRecordResponse.respStatus = jSONObject.optString("respStatus");
                    chargeRecordResponse.totalNum = jSONObject.optString("totalNum");
                    JSONArray optJSONArray15 = jSONObject.optJSONArray("recodeList");
                    if (optJSONArray15 != null && optJSONArray15.length() > 0) {
                        ArrayList<ChargeRecoed> arrayList15 = new ArrayList<>();
                        int length15 = optJSONArray15.length();
                        for (int index = 0; index < length15; index++) {
                            JSONObject optJSONObject11 = optJSONArray15.optJSONObject(index);
                            ChargeRecoed chargeRecoed = new ChargeRecoed();
                            chargeRecoed.serialNum = optJSONObject11.optString("serial");
                            chargeRecoed.tradeTime = optJSONObject11.optString("time");
                            // The JSON "result" key fills tradeResult; chargeCount and appSerial
                            // map to amount and cardNum as in the refund layout.
                            chargeRecoed.tradeResult = optJSONObject11.optString("result");
                            chargeRecoed.amount = optJSONObject11.optString("chargeCount");
                            // Logs each charge amount and, two lines below, each payOrder, giving
                            // two log lines per record.
                            LogUtils.log("chargeBalance" + optJSONObject11.optString("chargeCount"));
                            chargeRecoed.cardNum = optJSONObject11.optString("appSerial");
                            chargeRecoed.payOrder = optJSONObject11.optString("payOrder");
                            LogUtils.log("sync payOrder " + optJSONObject11.optString("payOrder"));
                            arrayList15.add(chargeRecoed);
                        }
                        chargeRecordResponse.recordList = arrayList15;
                    }
                    return chargeRecordResponse;
                case 31:
                    // Id "1026": copies only the message and status into a GenericResponse.
                    GenericResponse genericResponse = new GenericResponse();
                    genericResponse.respMsg = jSONObject.optString("respMsg");
                    genericResponse.respStatus = jSONObject.optString("respStatus");
                    return genericResponse;
                // Reached when the first switch left -1, meaning any id not matched above; it
                // returns null, the same as the failure paths.
                default:
                    return null;
            }
        } catch (Exception e) {
            // Catches every Exception from the try, including JSONException from a bad body and
            // NullPointerException from a null id or a non-object array element. It prints the
            // stack trace and returns null, so none of these exceptions reaches the caller.
            e.printStackTrace();
            return null;
        }
    }
}
