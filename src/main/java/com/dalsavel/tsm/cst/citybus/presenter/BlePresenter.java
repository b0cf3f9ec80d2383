/*
 * Connects CardChargePresenter's shared recharge flow to a card reached over Bluetooth. Each hook
 * fetches the current BleBaseCityCard and, when it is a BleCityCompatible, reads, runs APDUs,
 * checks or formats through it.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;

import com.dalsavel.tsm.blecitycard.BleCityCard;
import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;
import com.dalsavel.tsm.cst.citybus.frame.IView;

import java.util.ArrayList;

/**
 * Recharge of a card reached over Bluetooth: the card reader ("04") or the wristband ("03").
 */
public class BlePresenter extends CardChargePresenter {

    public BlePresenter(Context context, IView view) {
        // Starts as the card reader type "04"; setCardType switches it, for example to "03" for
        // the wristband.
        super(context, view, "04");
    }

    public void setCardType(String cardType) {
        mCardType = cardType;
    }

    public void setChargeStep(String chargeStep) {
        mChargeStep = chargeStep;
    }

    @Override
    protected Bundle readCard(String[] keys) {
        return getBleCardInfo(keys);
    }

    @Override
    protected String runApdus(ArrayList<String> apdus) {
        BleBaseCityCard card = getBleBaseCityCard();
        if (!(card instanceof BleCityCompatible)) {
            // Returns null instead of a status word when the connected card cannot run APDU lists.
            return null;
        }
        // Only the status word of the last APDU sent is returned; the reply data and the count of
        // successful APDUs are dropped.
        return ((BleCityCompatible) card).transceiveApduList(apdus, BleCityCard.AID).getLastApduSW();
    }

    @Override
    protected String checkCardType() {
        BleBaseCityCard card = getBleBaseCityCard();
        // Without a compatible card, the type check returns null and the formatters below return
        // the raw value unchanged.
        return card instanceof BleCityCompatible ? ((BleCityCompatible) card).jugementCardType() : null;
    }

    @Override
    protected String formatBalance(String rawBalance) {
        BleBaseCityCard card = getBleBaseCityCard();
        return card instanceof BleCityCompatible ? ((BleCityCompatible) card).getCardBalance(rawBalance) : rawBalance;
    }

    @Override
    protected String formatCardNum(String rawCardNum) {
        BleBaseCityCard card = getBleBaseCityCard();
        return card instanceof BleCityCompatible ? ((BleCityCompatible) card).getCardNum(rawCardNum) : rawCardNum;
    }
}
