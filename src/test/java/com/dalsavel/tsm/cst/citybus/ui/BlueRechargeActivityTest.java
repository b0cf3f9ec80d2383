package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import standin.card.CardLayouts;
import standin.card.TransitCard;
import testing.App;
import testing.MultiAppTestRunner;
import testing.Screen;
import standin.citybus.Payments;

/**
 * Recharge through the Bluetooth card reader: the reader is found and connected, the card on it is
 * checked, the payment page is paid, and back on the reader screen (step 4) the load credits the card.
 */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class BlueRechargeActivityTest extends ServerTest {
    private final TransitCard card = CardLayouts.transit("3501", "3132333435363738", 1000);

    @Before
    public void readerInRange() {
        Flow.inRange("NCI-TKB", -50, card);
    }

    /** Hub → 蓝牙读卡器充值: the screen scans, connects the reader in range and reads its card. */
    private static ActivityController<? extends Activity> readerScreen() throws Exception {
        Activity hub = Flow.hub();
        hub.findViewById(R.id.item_bluetooth).performClick();
        ActivityController<? extends Activity> blue = Flow.follow(hub);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return blue;
    }

    @Test
    public void aLostReaderIsToldAndItsCardNotReadAgain() throws Exception {
        ActivityController<? extends Activity> blue = readerScreen();
        Flow.next(blue.get()); // the card was read: the payment page opened
        assertEquals("NCI-TKB已连接", Flow.texts(blue.get().findViewById(R.id.ble_reminder)));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        blue.pause().resume(); // back from the payment page
        Flow.until("the reader watch tells the loss",
                () -> "读卡器设备已断开！".equals(Flow.texts(blue.get().findViewById(R.id.ble_reminder))));
        assertNull(shadowOf(blue.get()).getNextStartedActivity());
    }

    @Test
    public void readerFound_cardChecked_paid_thenLoadedOnTheReader() throws Exception {
        ActivityController<? extends Activity> blue = readerScreen();
        Activity three = Flow.next(blue.get()).get();
        assertTrue(Screen.visibleTexts(three).containsAll(Arrays.asList("读卡器充值", "卡号 : 350112345678", "余额 : 10.00")));

        blue.pause().stop();
        Flow.paid(three);
        Payments.paid(server, "PAY0003");
        Flow.page(three, "chargePro", "5.00", "enc", "01", "PAY0003");
        // the reader screen is singleTask: the system hands it the page's Intent
        Intent step4 = shadowOf(three).getNextStartedActivity();
        assertEquals(BlueRechargeActivity.class.getName(), step4.getComponent().getClassName());
        blue.newIntent(step4).restart().resume();

        Activity result = Flow.next(blue.get()).get();
        assertTrue(Screen.visibleTexts(result).toString(), Screen.visibleTexts(result).containsAll(Arrays.asList(
                "充前余额 : 10.00", "当前余额 : 15.00", "充值卡号 : 350112345678")));
        BleCityCompatible onReader = (BleCityCompatible) BleCardManager.getBaseCityBleCard();
        assertEquals("15.00", onReader.getCardBalance(onReader.getCardInfo(new String[]{"card_blance"})
                .getData().getString("card_blance")));
    }
}
