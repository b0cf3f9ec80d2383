package com.dalsavel.tsm.cst.citybus.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.cst.citybus.frame.BasePresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.CacheHelper;
import com.fenvator.cardnfc.CardIsoDepShadow;
import com.fenvator.cardnfc.NFCCardManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.card.CardLayouts;
import standin.citybus.CityBusServer;
import standin.citybus.CityBusStore;
import testing.App;
import testing.MultiAppTestRunner;

/**
 * The card on the phone's NFC reader. The card query reads its number, balance and records. The
 * recharge as RechargeTwo/RechargeFour drive it: the card on the phone is checked (1012),
 * verified (1011) and its grey record settled (1010), then the charge (1005) runs the server's load
 * script on the card, which credits it.
 */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
@Config(shadows = CardIsoDepShadow.class)
public class NfcCardTest {
    /** FuZhou card 3501 whose serial reads as its number 12345678. */
    private static final String SERIAL = "3132333435363738";

    private CityBusServer server;
    private final List<Bundle> received = new ArrayList<>();
    private final IView view = new IView() {
        @Override
        public void receiveMsgPresenter(Message msg) {
            received.add(new Bundle(msg.getData()));
        }
    };

    @Before
    public void startServer() throws Exception {
        server = CityBusServer.start();
        server.pointApps();
        CacheHelper.getInstance(RuntimeEnvironment.getApplication())
                .putString("mResp_PhoneNumber", CityBusStore.SEED_MOBILE);
        NFCCardManager.initNFCCard(CardIsoDepShadow.tagIntent(CardLayouts.transit("3501", SERIAL, 1000,
                CardLayouts.trade(1, 200, "06", "000000000102", "20240102083000"))), null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Bundle ask(IPresenter presenter, String command, String... keyValues) throws InterruptedException {
        Message msg = Message.obtain();
        msg.getData().putString(BasePresenter.UI_MSG_ID, command);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            msg.getData().putString(keyValues[i], keyValues[i + 1]);
        }
        presenter.sendSyncMsgPresenter(msg);
        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("reply to " + command, 1, received.size());
        return received.remove(0);
    }

    private static String name(Bundle reply) {
        return reply.getString(BasePresenter.PRESENT_MSG_ID);
    }

    @Test
    public void checkVerifySettleThenCharge_creditsTheCard_andAFullCardIsRefused() throws Exception {
        IPresenter presenter = PresenterManager.getPresenter(view, RechargePresenter2.class);

        Bundle check = ask(presenter, "ver_check_city_card");
        assertEquals("1012", name(check));
        assertEquals("0", check.getString("respStatus"));
        Bundle verify = ask(presenter, "ver_check_card_vertify");
        assertEquals("1011", name(verify));
        assertEquals("0", verify.getString("respStatus"));
        Bundle card = ask(presenter, "ver_check_grap_reocder");
        assertEquals("ver_check_grap_reocder", name(card));
        assertEquals("350112345678", card.getString("card_num"));
        assertEquals("000003E8", card.getString("card_blance"));

        Bundle charge = ask(presenter, "charge_request", "amount", "5.00", "encParam", "e",
                "channelType", "01", "serialNum", "PAY0001");
        assertEquals("charge_request", name(charge));
        assertEquals(charge.getString("respMsg"), "0", charge.getString("respStatus"));
        assertEquals("10.00", charge.getString("prebalance"));
        assertEquals("15.00", charge.getString("balance"));
        assertEquals("350112345678", charge.getString("cardnum"));
        CityCompatible onCard = (CityCompatible) NFCCardManager.getCityCard();
        assertEquals("15.00", onCard.getCardBalance(
                onCard.getCardInfo(new String[]{"card_blance"}).getData().getString("card_blance")));

        Bundle tooMuch = ask(presenter, "charge_request", "amount", "999.00", "encParam", "e",
                "channelType", "01", "serialNum", "PAY0002");
        assertEquals("3", tooMuch.getString("respStatus"));
        assertEquals("350112345678", tooMuch.getString("cardnum"));
    }

    @Test
    public void cardQuery_sendsNumberBalanceAndBothRecordLists() throws Exception {
        Bundle read = ask(PresenterManager.getPresenter(view, CardQueryPresenter.class), "mreadrecord");
        assertEquals("mreadrecord", name(read));
        assertEquals("350112345678", read.getString("cardnum"));
        assertEquals("000003E8", read.getString("pre_balance"));
        ArrayList<TradeRecord> rides = read.getParcelableArrayList("localRecodeList");
        assertEquals(1, rides.size());
        assertEquals("000000C8", rides.get(0).amount);
        assertEquals(0, read.getParcelableArrayList("chargeRecodeList").size());
    }
}
