/*
 * For each of three card layouts, BleCardManager is registered, a card is put in the Device's
 * Bluetooth slot, and initBlueHelper is called. The test then checks which BleCityCompatible
 * handler was picked and what it reads: number, balance, local trade records, top-up records, and
 * the status word ending a short APDU list. The slot is emptied once all three layouts have run.
 */
package com.dalsavel.tsm.blecitycard;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import com.dalsavel.tsm.blecitycard.bean.BleCardPOR;
import com.dalsavel.tsm.blecitycard.bean.BleTradeRecord;
import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import standin.card.CardLayouts;
import standin.card.Device;
import standin.card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth city handlers, chosen by the code read from the card in the wristband. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleCardReadersTest {
	private static final String SERIAL = "3132333435363738";

	@Test
	public void handlersReadTheCardInTheDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		byte[] purchase = CardLayouts.trade(2, 200, "06", "000000000001", "20240103120000");
		byte[] topUp = CardLayouts.trade(1, 5000, "02", "000000000002", "20240102090000");
		// Each row gives the handler class relative to the package, the card, the expected number
		// and the expected count of local records. The ShenYang card gets the top-up before the
		// purchase and expects no local record, while BleUnion expects two.
		Object[][] cases = {
				{ "blecity.BleFuZhouIC", CardLayouts.transit("3501", SERIAL, 1234, purchase, topUp), "350112345678", 1 },
				{ "blecity.BleShenYangIC", CardLayouts.shenYang("2101", SERIAL, 1234, topUp, purchase), "2101" + SERIAL, 0 },
				{ "blecity.BleUnion", CardLayouts.transit("2155", SERIAL, 1234, purchase, topUp), "2155" + SERIAL, 2 } };
		String[] keys = { BleBaseCityCard.CARD_NUM, BleBaseCityCard.CARD_BLANCE,
				BleBaseCityCard.CARD_LOCAL_RECODE, BleBaseCityCard.CARD_CHARGE_RECODE };
		for (Object[] c : cases) {
			String reader = (String) c[0];
			BleCardManager.registBleCardServer(app, null);
			Device.insert(Device.BLE, (TransitCard) c[1]);
			BleCardManager.initBlueHelper("合适手环", null, null);
			BleCityCompatible card = (BleCityCompatible) BleCardManager.getBaseCityBleCard();
			assertEquals(reader, "com.dalsavel.tsm.blecitycard." + reader, card.getClass().getName());
			Bundle data = card.getCardInfo(keys).getData();
			assertEquals(reader, c[2], data.getString(BleBaseCityCard.CARD_NUM));
			// The balance 1234 given to CardLayouts comes back from getCardBalance as "12.34".
			assertEquals(reader, "12.34", card.getCardBalance(data.getString(BleBaseCityCard.CARD_BLANCE)));
			ArrayList<BleTradeRecord> local = data.getParcelableArrayList(BleBaseCityCard.CARD_LOCAL_RECODE);
			assertEquals(reader, c[3], local.size());
			ArrayList<BleTradeRecord> topUps = data.getParcelableArrayList(BleBaseCityCard.CARD_CHARGE_RECODE);
			// "00001388" is the top-up's 5000 written as eight hex digits; only the last record in
			// the list is checked.
			assertEquals(reader, "00001388", topUps.get(topUps.size() - 1).amount);

			BleCardPOR por = card.transceiveApduList(new ArrayList<String>(Arrays.asList("805C000204", "00B09E0000")), null);
			assertEquals(reader, "6A82", por.getLastApduSW());
		}
		// Emptying the slot keeps the last card from being seen by later code that uses Device.
		Device.insert(Device.BLE, null);
	}
}
