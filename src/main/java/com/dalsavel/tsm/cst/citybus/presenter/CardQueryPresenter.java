package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;

import java.util.ArrayList;

/**
 * Reads the NFC card's number, balance and its trade and load records ("mreadrecord").
 */
public class CardQueryPresenter extends RequestPresenter {

    public CardQueryPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        if (!"mreadrecord".equals(msg.getData().getString(UI_MSG_ID))) {
            return;
        }
        Bundle card = getCardInfo(new String[]{"card_num", "card_blance", "card_local_recode", "card_charge_recode"});
        Message reply = getSendMessage(PRESENT_MSG_ID, "mreadrecord");
        reply.getData().putString("cardnum", card.getString("card_num"));
        reply.getData().putString("pre_balance", card.getString("card_blance"));
        reply.getData().putParcelableArrayList("localRecodeList", records(card, "card_local_recode"));
        reply.getData().putParcelableArrayList("chargeRecodeList", records(card, "card_charge_recode"));
        toView(reply);
    }

    /** The screen counts both lists, so a list the card did not give is sent empty. */
    private ArrayList<Parcelable> records(Bundle card, String key) {
        ArrayList<Parcelable> list = card.getParcelableArrayList(key);
        return list == null ? new ArrayList<Parcelable>() : list;
    }

    /** Works the card only; it sends no server request. */
    @Override
    public void responseResultUI(SyncNetResult result) {
    }
}
