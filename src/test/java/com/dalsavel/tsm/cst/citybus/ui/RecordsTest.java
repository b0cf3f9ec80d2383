/*
 * Tests the account's record screens against the server that ServerTest starts for each test. Each
 * test starts from a fresh hub activity and reaches a screen in one of two ways: by clicking a hub
 * item and opening the activity that click started, or by opening the activity directly. It then
 * waits for server-filled content before asserting. The refund test goes on to confirm a dialog
 * and checks both the list row and the order state held in the server's store.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.dalsavel.tsm.cst.citybus.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.App;
import testing.MultiAppTestRunner;
import testing.Screen;

/** The account's records from the stand-in server: recharge orders, refunds (list and apply), report-loss records. */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class RecordsTest extends ServerTest {
    private Activity hub;

    @Before
    public void setUp() throws Exception {
        hub = Flow.hub();
    }

    /**
     * Clicks a hub item, then has Flow open the activity that click started and returns that
     * activity.
     */
    private Activity fromHub(int item) throws Exception {
        hub.findViewById(item).performClick();
        return Flow.follow(hub).get();
    }

    private static List<String> rowsOnceLoaded(Activity screen, int list) throws Exception {
        ListView view = (ListView) screen.findViewById(list);
        // The adapter check comes first so rows are only read once an adapter exists. The wait
        // ends at two or more rows, so a list holding a single row does not count as loaded.
        Flow.until("rows", () -> view.getAdapter() != null && Flow.rows(view).size() > 1);
        return Flow.rows(view);
    }

    @Test
    public void chargeRecords_showTheAccountsOrders() throws Exception {
        List<String> rows = rowsOnceLoaded(fromHub(R.id.item_recharge_record), R.id.chargerecordlistview);
        // The failure message prints every row, so a wrong count shows what was listed.
        assertEquals(rows.toString(), 4, rows.size());
        // The first row must hold the amount, card number, timestamp, an order number of "CZ" plus
        // digits and the state text, joined by " | ".
        assertTrue(rows.get(0), rows.get(0).matches("30元 \\| 3501000012345678 \\| 20240402080000 \\| CZ\\d+ \\| 充值成功.*"));
        assertTrue(rows.get(1), rows.get(1).startsWith("20元") && rows.get(1).endsWith("充值失败"));
    }

    @Test
    public void refunds_theFailedOrderIsAppliedFor_andThenShowsRefunding() throws Exception {
        Activity refunds = fromHub(R.id.item_back_money);
        List<String> rows = rowsOnceLoaded(refunds, R.id.listview_refund);
        assertTrue(rows.toString(), rows.get(0).matches(".*20元.*申请退款.*"));

        ListView list = (ListView) refunds.findViewById(R.id.listview_refund);
        // Clicks position 0 through its shown child view, as a tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Flow.texts(ask.getWindow().getDecorView()).contains("确认退款？"));
        ask.findViewById(R.id.dialog_positive).performClick();
        // The confirmation dialog was found by its own button id. The wait ends only when an
        // AlertDialog is the latest dialog, which marks the server's answer.
        Flow.until("refund answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(Screen.visibleTexts(refunds).toString(), Flow.rows(list).get(0).contains("退款中"));
        // Pulls the order number out of the first row: a row containing "... CZ123 ..." yields
        // "CZ123". The test then checks that the server recorded that order as REFUNDING.
        assertTrue(server.store().orderState(rows.get(0).replaceAll(".*(CZ\\d+).*", "$1")).equals("REFUNDING"));
    }

    @Test
    public void cardMakeRecords_listTheAccountsApplications_andNoWaitIsLeftOnComingBack() throws Exception {
        ActivityController<CardMakeActivity> records = Flow.open(CardMakeActivity.class, new Intent(hub, CardMakeActivity.class));
        Flow.until("records", () -> Screen.visibleTexts(records.get()).contains("BK20240320002"));
        // Pausing and then resuming acts out leaving for another screen and coming back.
        records.pause().resume(); // back from another screen
        Screen.idle();
        // Fails if a ProgressDialog is still the latest dialog and still showing after the resume.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportLossRecords_listTheAccountsServiceRecords() throws Exception {
        Activity records = Flow.open(ReportLossRecordActivity.class, new Intent(hub, ReportLossRecordActivity.class)).get();
        Flow.until("records", () -> Screen.visibleTexts(records).contains("已挂失"));
        assertTrue(Screen.visibleTexts(records).containsAll(Arrays.asList("挂失记录", "普通卡  挂失", "GS20240210001")));
    }
}
