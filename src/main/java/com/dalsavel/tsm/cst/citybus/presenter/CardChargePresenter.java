package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.ApduResponse;

import java.util.ArrayList;

/**
 * The recharge steps the NFC and Bluetooth screens share: check the card ("ver_check_city_card"
 * -> 1012), verify it ("ver_check_card_vertify" -> 1011), settle any unfinished load
 * ("ver_check_grap_reocder" -> 1010) and load the paid amount ("charge_request" -> 1005). Each
 * server answer may carry APDUs, which are run on the card in order; the card work is done on
 * the presenter thread.
 */
public abstract class CardChargePresenter extends RequestPresenter {
    private static final String SW_OK = "9000";
    private static final String NO_CARD = "8800";
    private static final String[] CARD_KEYS = {"card_num", "card_serial", "card_blance"};
    private static final String[] SHOW_KEYS = {"card_num", "card_blance"};

    protected String mCardType;
    protected String mChargeStep = "";
    /** The card number and balance read just before the charge request. */
    private String mChargeCardNum;
    private String mPreBalance;

    public CardChargePresenter(Context context, IView view, String cardType) {
        super(context, view);
        mCardType = cardType;
    }

    /** The card's answers for these getCardInfo keys; an empty Bundle when no card is there. */
    protected abstract Bundle readCard(String[] keys);

    /** Runs the APDUs on the card and gives the status word of the last one, null without a card. */
    protected abstract String runApdus(ArrayList<String> apdus);

    /** Null (or "00") when this card may be charged, else why not. */
    protected abstract String checkCardType();

    protected abstract String formatBalance(String rawBalance);

    protected abstract String formatCardNum(String rawCardNum);

    @Override
    public Object sendMsgPresenter(Message msg) {
        // Asked directly when the grey-record check could not reach the server.
        if ("ver_card_info".equals(msg.getData().getString(UI_MSG_ID))) {
            Bundle card = readCard(SHOW_KEYS);
            return TextUtils.isEmpty(card.getString("card_num")) ? null : card;
        }
        return null;
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        String command = data.getString(UI_MSG_ID);
        if ("ver_check_city_card".equals(command)) {
            Bundle card = readCard(CARD_KEYS);
            if (TextUtils.isEmpty(card.getString("card_num"))) {
                cardError("读卡失败，请重新贴卡！");
                return;
            }
            String check = checkCardType();
            if (check != null && !"00".equals(check)) {
                // "01" is the expiry answer of the card-date check.
                cardError("01".equals(check) ? "卡片已过有效期\n请到当地营业厅办理！" : check);
            } else {
                request("1012", cardBody(card));
            }
        } else if ("ver_check_card_vertify".equals(command)) {
            request("1011", cardBody(readCard(CARD_KEYS)));
        } else if ("ver_check_grap_reocder".equals(command)) {
            Bundle card = readCard(new String[]{"card_num", "card_serial", "card_blance", "card_last_recoder"});
            request("1010", cardBody(card, "lastRecord", card.getString("card_last_recoder")));
        } else if ("charge_request".equals(command)) {
            Bundle card = readCard(CARD_KEYS);
            mChargeCardNum = card.getString("card_num");
            mPreBalance = card.getString("card_blance");
            request("1005", cardBody(card, "amount", data.getString("amount"),
                    "encParam", data.getString("encParam"), "channelType", data.getString("channelType"),
                    "serialNum", data.getString("serialNum"), "chargeStep", mChargeStep));
        }
    }

    @Override
    public void responseResultUI(final SyncNetResult result) {
        if (mSyncHandler == null) {
            return;
        }
        // The answer arrives on the main thread; the card is worked from the presenter thread.
        mSyncHandler.post(new Runnable() {
            @Override
            public void run() {
                handleAnswer(result);
            }
        });
    }

    private void handleAnswer(SyncNetResult result) {
        String requestId = result.getRequestId();
        if (!(result.getResult() instanceof ApduResponse)) {
            toView(replyMessage(requestId, result));
            return;
        }
        ApduResponse answer = (ApduResponse) result.getResult();
        boolean accepted = "0".equals(answer.respStatus);
        String sw = accepted ? runScript(answer.apduList) : null;
        boolean done = SW_OK.equals(sw);
        Message msg;
        if ("1010".equals(requestId)) {
            if (!accepted) {
                cardError(answer.respMsg);
                return;
            }
            if (!done) {
                cardError("卡片操作失败，请重新贴卡！");
                return;
            }
            msg = getSendMessage(PRESENT_MSG_ID, "ver_check_grap_reocder");
            msg.getData().putAll(readCard(SHOW_KEYS));
        } else if ("1005".equals(requestId)) {
            msg = getSendMessage(PRESENT_MSG_ID, "charge_request");
            msg.getData().putString("cardnum", formatCardNum(mChargeCardNum));
            msg.getData().putString("respMsg", answer.respMsg);
            if (!accepted) {
                msg.getData().putString("respStatus", answer.respStatus);
            } else if (!done) {
                msg.getData().putString("respStatus", sw == null ? NO_CARD : sw);
            } else {
                msg.getData().putString("respStatus", "0");
                msg.getData().putString("prebalance", formatBalance(mPreBalance));
                msg.getData().putString("balance", formatBalance(readCard(SHOW_KEYS).getString("card_blance")));
            }
        } else {
            // 1012 and 1011: the screen goes on only on "0".
            msg = replyMessage(requestId, result);
            if (accepted && !done) {
                msg.getData().putString("respStatus", sw == null ? NO_CARD : sw);
                msg.getData().putString("respMsg", "卡片操作失败，请重新贴卡！");
            }
        }
        toView(msg);
    }

    private String runScript(ArrayList<String> apdus) {
        if (apdus == null || apdus.isEmpty()) {
            return SW_OK;
        }
        return runApdus(apdus);
    }

    private void cardError(String reason) {
        Message msg = getSendMessage(PRESENT_MSG_ID, "ver_check_city_card_error");
        msg.getData().putString("checkresult", reason);
        toView(msg);
    }

    private String cardBody(Bundle card, Object... more) {
        Object[] fields = {"mobileNo", mobileNo(), "token", token(), "cardType", mCardType,
                "cardNum", card.getString("card_num"), "cardSerial", card.getString("card_serial"),
                "balance", card.getString("card_blance")};
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return ServerConfig.body(all);
    }
}
