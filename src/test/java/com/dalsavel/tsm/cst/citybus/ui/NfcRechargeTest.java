/*
 * Tests NFC recharge from start to end, along with three side paths. The main test taps the card
 * on the second screen and lets the payment page be refused, then paid, through the JS bridge. It
 * taps again on the load screen and checks both the result screen and the card's own balance. A
 * later load the server refuses must end on the fail screen and leave that balance unchanged. The
 * other tests check that the password reaches the payment page intact, that the page's own links
 * stay in its WebView, that NFC switched on in settings is picked up on return, and that an Alipay
 * link leaves the charge page.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.webkit.WebView;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.cst.citybus.R;
import com.fenvator.cardnfc.CardIsoDepShadow;
import com.fenvator.cardnfc.NFCCardManager;
import com.unionpay.uppay.PayActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.card.CardLayouts;
import standin.card.TransitCard;
import standin.citybus.CityBusStore;
import testing.App;
import testing.MultiAppTestRunner;
import testing.Screen;
import standin.citybus.Payments;

/**
 * NFC recharge as a person does it: hub, NFC recharge, card on the phone (checked, verified, grey
 * record settled by the stand-in server), the payment page, UnionPay, card on the phone again
 * (the server's load script credits it), result. The payment page is the server's web page: the
 * test plays its part through the screen's JS bridge "android".
 */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
@Config(shadows = CardIsoDepShadow.class)
public class NfcRechargeTest extends ServerTest {
    /** FuZhou card 3501, number 350112345678, 10.00 yuan, one ride. */
    private final TransitCard card = CardLayouts.transit("3501", "3132333435363738", 1000,
            CardLayouts.trade(1, 200, "06", "000000000102", "20240102083000"));

    /**
     * Makes NFC hardware exist, declares the feature and enables the adapter, so the screens find
     * a usable adapter; one test switches it off again.
     */
    @Before
    public void setUp() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /**
     * Reads the balance straight from the card by initialising NFCCardManager with a fresh tag
     * Intent, apart from any screen, so each call sees the card's current state.
     */
    private String balanceOnCard() {
        NFCCardManager.initNFCCard(CardIsoDepShadow.tagIntent(card), null, null);
        CityCompatible onCard = (CityCompatible) NFCCardManager.getCityCard();
        return onCard.getCardBalance(onCard.getCardInfo(new String[]{"card_blance"}).getData().getString("card_blance"));
    }

    @Test
    public void tapPayTap_creditsTheCard_unpaidTellsThePage_tooMuchEndsOnTheFailScreen() throws Exception {
        Activity hub = Flow.hub();
        hub.findViewById(R.id.item_nfc).performClick();
        ActivityController<? extends Activity> two = Flow.follow(hub);

        // The second screen reads the card on this tap and starts the payment screen.
        Flow.tap(two, card);
        Activity three = Flow.next(two.get()).get();
        List<String> texts = Screen.visibleTexts(three);
        assertTrue(texts.toString(), texts.contains("卡号 : 350112345678") && texts.contains("余额 : 10.00"));

        // UnionPay's stand-in takes no money: the page hears "not paid"
        ShadowActivity.IntentForResult request = Flow.pay(three);
        // Runs the real PayActivity and hands its result code and Intent back to three, as the
        // system would on return.
        Activity payScreen = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
        shadowOf(three).receiveResult(request.intent, shadowOf(payScreen).getResultCode(),
                shadowOf(payScreen).getResultIntent());
        // A payment that was not made ends in this toast and in unionpayreturn(0) sent to the
        // page.
        assertEquals(" 支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:unionpayreturn(0)", Flow.pageCall(three));

        // the payment SDK's answer for a paid order, given by the test
        Flow.paid(three);
        // The server must hold PAY0001 as paid before chargePro names it.
        Payments.paid(server, "PAY0001");
        // The arguments are the amount, the enc parameter, the channel type and the serial, the
        // same four values the tooMuch Intent below sets as extras.
        Flow.page(three, "chargePro", "5.00", "enc", "01", "PAY0001");
        assertTrue(three.isFinishing());
        // The load screen shows the amount passed to chargePro, here +5.00.
        ActivityController<? extends Activity> four = Flow.follow(three);
        assertTrue(Screen.visibleTexts(four.get()).contains("+5.00"));

        // Tapping on the load screen runs the load and starts the result screen.
        Flow.tap(four, card);
        Activity result = Flow.next(four.get()).get();
        texts = Screen.visibleTexts(result);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "充前余额 : 10.00", "当前余额 : 15.00", "充值卡号 : 350112345678")));
        // 10.00 before and 5.00 loaded give 15.00 on the card itself.
        assertEquals("15.00", balanceOnCard());

        // a load past the card's limit: the server refuses, the card keeps its balance
        Payments.paid(server, "PAY0002");
        // Opens the load screen directly with the extras chargePro would pass, here 999.00, which
        // the server refuses.
        Intent tooMuch = new Intent(hub, RechargeFourActivity.class).putExtra("amount", "999.00")
                .putExtra("encParam", "enc").putExtra("channelType", "01").putExtra("serialNum", "PAY0002");
        four = Flow.open(RechargeFourActivity.class, tooMuch);
        Flow.tap(four, card);
        Activity fail = Flow.next(four.get()).get();
        assertTrue(fail instanceof RechargeFailActivity);
        assertTrue(Screen.visibleTexts(fail).toString(), Screen.visibleTexts(fail).contains("充值卡号 : 350112345678"));
        // Still 15.00 after the refusal, so a refused load leaves the card untouched.
        assertEquals("15.00", balanceOnCard());
    }

    @Test
    public void thePaymentPageGetsTheLoginAsGiven_andKeepsItsOwnLinksInTheScreen() {
        // '&' and '+' change meaning in a query string when left unencoded, so reading the
        // parameter back unchanged shows the page URL encodes it.
        Intent launch = new Intent().setClassName(RuntimeEnvironment.getApplication(), CardRechargeActivity.class.getName())
                .putExtra("phoneNum", CityBusStore.SEED_MOBILE).putExtra("password", "pa&ss+1");
        Activity hub = Flow.open(CardRechargeActivity.class, launch).get();
        // Opened directly with the card's extras, so no tap is needed before the page loads.
        Activity three = Flow.open(RechargeThreeActivity.class, new Intent(hub, RechargeThreeActivity.class)
                .putExtra("CARD_NUM", "350112345678").putExtra("CARD_BALANCE", "10.00")
                .putExtra("CARD_PREBALANCE", "000003E8").putExtra("RECHARGE_TYPE", "IC_CARD")).get();
        WebView web = (WebView) three.findViewById(R.id.wb_recharge);
        assertEquals("pa&ss+1", Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("password"));

        // the page goes on to its next page: that stays in the screen, where the bridge "android" is
        String next = "https://app.cardservice.example/oneCard-mobile/chargeAmount.action";
        // False means the WebView loads the next page itself, where the bridge stays available.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        // Drains every started Intent; none may be ACTION_VIEW, which would hand the link to
        // another app.
        for (Intent started; (started = shadowOf(three).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void nfcTurnedOnFromTheScreen_isUsedWhenThePersonComesBack() throws Exception {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // Switched off before the hub opens, so the NFC screen starts with NFC disabled.
        shadowOf(adapter).setEnabled(false);
        Activity hub = Flow.hub();
        hub.findViewById(R.id.item_nfc).performClick();
        ActivityController<? extends Activity> two = Flow.follow(hub);
        assertEquals("请在系统设置中先启用NFC功能！", ShadowToast.getTextOfLatestToast());
        two.get().findViewById(R.id.iv_switch).performClick();
        // iv_switch sends the person to the system's NFC settings.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(two.get()).getNextStartedActivity().getAction());
        // Pause and resume stand for leaving to settings and coming back with NFC now on.
        two.pause();
        shadowOf(adapter).setEnabled(true);
        two.resume();
        // On resume the screen must register itself for foreground dispatch.
        assertSame(two.get(), shadowOf(adapter).getEnabledActivity());
        assertNotNull(shadowOf(adapter).getIntent()); // the system throws for a dispatch without one
    }

    @Test
    public void theChargePageHandsAnAlipayLinkToTheApp() {
        // The charge screen is opened alone, with no hub before it.
        Activity charge = Flow.open(WebChargeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebChargeActivity.class)).get();
        WebView web = (WebView) charge.findViewById(R.id.charge_webview);
        String pay = "alipays://platformapi/startapp?appId=20000067";
        // True means the app takes the link instead of the WebView; it must then start a screen
        // with the link as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
        assertEquals(Uri.parse(pay), shadowOf(charge).getNextStartedActivity().getData());
    }
}
