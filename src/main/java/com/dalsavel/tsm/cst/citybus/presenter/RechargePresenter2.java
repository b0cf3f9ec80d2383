/*
 * Supplies the NFC side of CardChargePresenter: every card operation goes through the BaseCityCard
 * from getBaseCityCard, under card type "01". Each hook first checks that the card is
 * CityCompatible. When it is not, runApdus gives null, checkCardType gives null (which the parent
 * lets through to "1012"), and the formatters return the raw value unchanged.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;

import com.dalsavel.tsm.citycard.CityCard;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.fenvator.cardnfc.BaseCityCard;

import java.util.ArrayList;

/**
 * Recharge of a card held to the phone's NFC reader.
 */
public class RechargePresenter2 extends CardChargePresenter {

    public RechargePresenter2(Context context, IView view) {
        // This "01" is sent to the server as cardType in every request body that cardBody builds.
        super(context, view, "01");
    }

    @Override
    protected Bundle readCard(String[] keys) {
        return getCardInfo(keys);
    }

    @Override
    protected String runApdus(ArrayList<String> apdus) {
        BaseCityCard card = getBaseCityCard();
        if (!(card instanceof CityCompatible)) {
            return null;
        }
        // The APDUs run against CityCard.AID; only the status word of the last one is returned,
        // and the parent compares it with "9000".
        return ((CityCompatible) card).transceiveApduList(apdus, CityCard.AID).getLastApduSW();
    }

    @Override
    protected String checkCardType() {
        BaseCityCard card = getBaseCityCard();
        return card instanceof CityCompatible ? ((CityCompatible) card).jugementCardType() : null;
    }

    @Override
    protected String formatBalance(String rawBalance) {
        BaseCityCard card = getBaseCityCard();
        return card instanceof CityCompatible ? ((CityCompatible) card).getCardBalance(rawBalance) : rawBalance;
    }

    @Override
    protected String formatCardNum(String rawCardNum) {
        BaseCityCard card = getBaseCityCard();
        return card instanceof CityCompatible ? ((CityCompatible) card).getCardNum(rawCardNum) : rawCardNum;
    }
}
