/*
 * Checks the card query screen that the hub opens. Either an NFC tap or the Bluetooth reader reads
 * the card's number, balance and two trades, and the trade record screen must show them exactly as
 * EXPECTED. Both tests then open the top-up row's details and its invoice screen; the NFC test
 * also submits the invoice and expects exactly one new dialog. CardIsoDepShadow lets the tap reach
 * the TransitCard built here.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.fenvator.cardnfc.CardIsoDepShadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.card.CardLayouts;
import standin.card.TransitCard;
import testing.App;
import testing.MultiAppTestRunner;

/** Card query: the card's number, balance and trades, read over NFC or through the Bluetooth reader. */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
@Config(shadows = CardIsoDepShadow.class)
public class CardQueryActivityTest extends ServerTest {
    /** FuZhou card 350112345678 with 12.34 yuan: a 50.00 top-up, then a 2.00 ride. */
    private final TransitCard card = CardLayouts.transit("3501", "3132333435363738", 1234,
            CardLayouts.trade(2, 200, "06", "000000000001", "20240103120000"),
            CardLayouts.trade(1, 5000, "02", "000000000002", "20240102090000"));

    /**
     * Shown amounts are the card's cents over 100: 1234 gives 12.34, 5000 gives 50.00 and 200
     * gives 2.00; "20240102090000" is shown as 2024-01-02 09:00:00. The top-up row comes first,
     * although the ride was passed first.
     */
    private static final List<String> EXPECTED = Arrays.asList("350112345678", "12.34",
            "卡片充值 | 2024-01-02 09:00:00 | 50.00", "公交刷卡 | 2024-01-03 12:00:00 | 2.00");

    /** Card number, balance and the rows (kind, time, amount) the trade record screen shows. */
    private static List<String> shown(Activity records) {
        // The message names the screen that opened instead, if another one did.
        assertTrue(String.valueOf(records), records instanceof TradeRecordActivity);
        List<String> out = new ArrayList<>();
        out.add(((TextView) records.findViewById(R.id.tv_cardnum)).getText().toString());
        out.add(((TextView) records.findViewById(R.id.tv_yue)).getText().toString());
        // Each row is rendered by the adapter's getView with no recycled view, then flattened by
        // Flow.texts.
        out.addAll(Flow.rows((ListView) records.findViewById(R.id.listview)));
        return out;
    }

    /** A tapped row opens its details; a top-up's details offer an invoice (the invoice screen is returned). */
    private static Activity assertTopUpDetails(Activity records) throws Exception {
        ListView list = records.findViewById(R.id.listview);
        // Position 0 is the top-up row, by the order in EXPECTED.
        list.performItemClick(null, 0, 0);
        Activity details = Flow.follow(records).get();
        // The details show the card's current balance, 12.34, next to the trade's own amount and
        // time.
        assertEquals("卡片充值 | 50.00 | 350112345678 | 12.34 | 2024-01-02 09:00:00",
                Flow.texts(details.findViewById(R.id.tv_consumetype)) + " | " + Flow.texts(details.findViewById(R.id.tv_amount))
                        + " | " + Flow.texts(details.findViewById(R.id.tv_cardnum)) + " | " + Flow.texts(details.findViewById(R.id.tv_yue))
                        + " | " + Flow.texts(details.findViewById(R.id.tv_tradingtime)));
        details.findViewById(R.id.btn_billmail).performClick();
        Activity mail = Flow.follow(details).get();
        assertTrue(mail instanceof SendMailActivity);
        return mail;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<CardQueryActivity> open() throws Exception {
        Activity hub = Flow.hub();
        hub.findViewById(R.id.item_card_query).performClick();
        // The unchecked cast assumes item_card_query starts CardQueryActivity; Flow.follow only
        // checks that some screen with a component was started.
        return (ActivityController<CardQueryActivity>) Flow.follow(hub);
    }

    @Test
    public void nfc_tapShowsNumberBalanceAndTrades() throws Exception {
        ActivityController<CardQueryActivity> query = open();
        // The tag Intent reaches the screen through pause, newIntent and resume, as foreground NFC
        // dispatch would deliver it.
        Flow.tap(query, card);
        Activity records = Flow.next(query.get()).get();
        assertEquals(EXPECTED, shown(records));
        Activity mail = assertTopUpDetails(records);

        // ShadowDialog's list also holds dialogs shown earlier in the test, so only the ones added
        // after this count are compared.
        int before = ShadowDialog.getShownDialogs().size();
        mail.findViewById(R.id.btn_submit).performClick();
        // Runs the submit's queued main-looper work so its dialog is shown before counting.
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size() - before); // the invoice's confirmation alone
        // shown.get(before) is the first dialog added by the submit.
        assertTrue(Flow.texts(shown.get(before).getWindow().getDecorView()).contains("申请成功"));
    }

    @Test
    public void bluetoothReader_foundConnectedAndRead() throws Exception {
        // The reader at -50 gets an address ending in 32, from 50 in hex.
        Flow.inRange("NCI-TKB", -50, card);
        ActivityController<CardQueryActivity> query = open();
        query.get().findViewById(R.id.tv_reader).performClick();
        // Nine seconds of looper time cover the scan, the connection and the card read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Activity records = Flow.next(query.get()).get();
        assertEquals(EXPECTED, shown(records));
        assertTopUpDetails(records);
        query.pause().stop().destroy(); // leaving the screen stops the reader watch
    }
}
