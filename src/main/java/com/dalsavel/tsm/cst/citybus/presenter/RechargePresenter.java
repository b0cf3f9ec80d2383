/*
 * Answers the wristband screen's "bracelet_deceive_init" by reading the Bluetooth card's number
 * and balance and posting the result back under the same name. The raw balance goes out as
 * CARD_PREBALANCE, and the balance as formatted by the card object goes out as CARD_BALANCE. No
 * server request is made.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;
import com.dalsavel.tsm.cst.citybus.frame.IView;

/**
 * Reads the card inside a connected wristband ("bracelet_deceive_init"): STATE "1" with its
 * number and balance, or "0" when it could not be read.
 */
public class RechargePresenter extends RequestPresenter {

    public RechargePresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        if (!"bracelet_deceive_init".equals(msg.getData().getString(UI_MSG_ID))) {
            return;
        }
        // Only these two keys are asked for; either may come back missing, and the check below
        // treats that as a failed read.
        Bundle card = getBleCardInfo(new String[]{"card_num", "card_blance"});
        String cardNum = card.getString("card_num");
        String balance = card.getString("card_blance");
        BleBaseCityCard cityCard = getBleBaseCityCard();
        Message reply = getSendMessage(PRESENT_MSG_ID, "bracelet_deceive_init");
        // A card object that is not BleCityCompatible cannot format the balance, so the read is
        // reported as STATE "0" even when both values came back.
        if (TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(balance) || !(cityCard instanceof BleCityCompatible)) {
            reply.getData().putString("STATE", "0");
        } else {
            reply.getData().putString("STATE", "1");
            reply.getData().putString("CARD_NUM", cardNum);
            reply.getData().putString("CARD_BALANCE", ((BleCityCompatible) cityCard).getCardBalance(balance));
            reply.getData().putString("CARD_PREBALANCE", balance);
        }
        toView(reply);
    }

    /** Works the card only; it sends no server request. */
    @Override
    public void responseResultUI(SyncNetResult result) {
    }
}
