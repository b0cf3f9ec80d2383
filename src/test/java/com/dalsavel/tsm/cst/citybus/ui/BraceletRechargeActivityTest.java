/*
 * Recharges the card in a wristband. The hub's bracelet item opens a screen that asks for
 * BluetoothLeService, which the test builds itself. The test then lets the scan run and simulates
 * the GATT connection so the card can be read. From the payment page on, it follows the same path
 * as the reader recharge: the page is paid, the server records the payment, and the page's
 * chargePro call leads to loading. Both the result screen and the card held by BleCardManager must
 * show the credited balance.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.R;
import com.huichenghe.bleControl.Ble.BluetoothLeService;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.card.CardLayouts;
import standin.card.TransitCard;
import testing.App;
import testing.MultiAppTestRunner;
import testing.Screen;
import standin.citybus.Payments;

/** Recharge of the card in a wristband: found, connected (GATT), read, paid, loaded. */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
public class BraceletRechargeActivityTest extends ServerTest {
    /** The new card (no trades yet) of a wristband (city code 2155), 10.00 yuan. */
    private final TransitCard card = CardLayouts.transit("2155", "3132333435363738", 1000);
    /**
     * The device Flow.inRange registers, kept so the test can reach its GATT shadow after the
     * scan.
     */
    private BluetoothDevice band;

    @Before
    public void bandInRange() {
        // Flow derives the address from the signal strength: -40 gives 40, hex 28, so the address
        // is 00:11:22:33:44:28.
        band = Flow.inRange("B5_1234", -40, card);
    }

    @Test
    public void bandFoundConnectedRead_paid_thenLoaded() throws Exception {
        Activity hub = Flow.hub();
        hub.findViewById(R.id.item_bracelet).performClick();
        Activity bracelet = Flow.follow(hub).get();
        // Robolectric records a started service without running it, so the test takes the recorded
        // Intent and runs the service itself.
        Intent service = shadowOf(bracelet).getNextStartedService();
        assertEquals(BluetoothLeService.class.getName(), service.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(BluetoothLeService.class, service).create().startCommand(0, 1);

        // Nine seconds of main-looper time let the scan find the band and open a GATT connection;
        // get(0) below fails if no connection was opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // The service is added before the connection change is simulated, so it is already there
        // when the connection is reported.
        shadowOf(shadowOf(band).getBluetoothGatts().get(0)).addDiscoverableService(
                new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(band).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // After the read, the bracelet screen starts the payment screen and finishes itself, as
        // the next assertion checks.
        Activity three = Flow.next(bracelet).get();
        assertTrue(bracelet.isFinishing());
        // The number shown is the city code "2155" followed by the second argument given to
        // CardLayouts.transit, unchanged.
        assertTrue(Screen.visibleTexts(three).containsAll(Arrays.asList("卡号 : 21553132333435363738", "余额 : 10.00")));

        Flow.paid(three);
        // The serial must be the one chargePro names below, or the server has no paid order to
        // load.
        Payments.paid(server, "PAY0004");
        Flow.page(three, "chargePro", "5.00", "enc", "01", "PAY0004");
        // chargePro starts the load screen from three; follow opens it, and next waits for the
        // result screen it starts.
        Activity result = Flow.next(Flow.follow(three).get()).get();
        assertTrue(Screen.visibleTexts(result).toString(), Screen.visibleTexts(result).containsAll(Arrays.asList(
                "充前余额 : 10.00", "当前余额 : 15.00")));
        // Reads the balance back from the card model itself, not only from the screen's text.
        BleCityCompatible inBand = (BleCityCompatible) BleCardManager.getBaseCityBleCard();
        assertEquals("15.00", inBand.getCardBalance(inBand.getCardInfo(new String[]{"card_blance"})
                .getData().getString("card_blance")));
    }
}
