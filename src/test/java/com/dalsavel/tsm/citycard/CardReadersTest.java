/*
 * Reads built cards through NFCCardManager, using tag intents from CardIsoDepShadow, and through
 * NFCSmartCardManager, using the Device SIM slot and a service name. checkRead verifies the reader
 * class, the data it returns, and how an APDU list ends. Further tests show that an unknown city
 * code gets no reader, and that SIM readers report 8800 once the card leaves the slot,
 * ShenZhenTong's checked run included.
 */
package com.dalsavel.tsm.citycard;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.dalsavel.tsm.citycard.bean.CardPOR;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.CardIsoDepShadow;
import com.fenvator.cardnfc.NFCCardManager;
import com.fenvator.cardnfc.smartcard.NFCSmartCardManager;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city readers, reached through their configuration entries, read stand-in cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CardIsoDepShadow.class)
public class CardReadersTest {
	private static final String SERIAL = "3132333435363738";
	private static final byte[] PURCHASE = CardLayouts.trade(3, 200, "06", "000000000001", "20240103120000");
	private static final byte[] TOP_UP = CardLayouts.trade(2, 5000, "02", "000000000002", "20240102090000");
	private static final byte[] COMPOUND = CardLayouts.trade(1, 300, "09", "000000000003", "20240101180000");
	private static final String[] KEYS = { BaseCityCard.CARD_NUM, BaseCityCard.CARD_BLANCE,
			BaseCityCard.CARD_LOCAL_RECODE, BaseCityCard.CARD_CHARGE_RECODE, BaseCityCard.CARD_LAST_RECODE };

	/** A list stopping at its second APDU (no such file); select-by-name entries may be skipped. */
	private static final ArrayList<String> SCRIPT = new ArrayList<String>(
			Arrays.asList("805C000204", "00B09E0000", "805C000204"));

	/**
	 * Checks one reader: its class relative to the citycard package, the card number, and the
	 * balance 12.34 that comes from the 1234 given to CardLayouts. It also checks the local and
	 * top-up counts, and the top-up's amount "00001388" (5000 in hex) and date. The top-up sits at
	 * index 1 when two top-up records come back, otherwise at index 0. The last record must be
	 * PURCHASE in hex followed by 9000, and SCRIPT must end on 6A82.
	 */
	private static void checkRead(String reader, CityCompatible card, String number, int local, int charge) {
		assertEquals(reader, "com.dalsavel.tsm.citycard." + reader, card.getClass().getName());
		Bundle data = card.getCardInfo(KEYS).getData();
		assertEquals(reader, number, data.getString(BaseCityCard.CARD_NUM));
		assertEquals(reader, "12.34", card.getCardBalance(data.getString(BaseCityCard.CARD_BLANCE)));
		ArrayList<TradeRecord> records = data.getParcelableArrayList(BaseCityCard.CARD_LOCAL_RECODE);
		assertEquals(reader, local, records.size());
		ArrayList<TradeRecord> topUps = data.getParcelableArrayList(BaseCityCard.CARD_CHARGE_RECODE);
		assertEquals(reader, charge, topUps.size());
		assertEquals(reader, "00001388", topUps.get(topUps.size() == 1 ? 0 : 1).amount);
		assertEquals(reader, "20240102", topUps.get(topUps.size() == 1 ? 0 : 1).tradeDate);
		assertEquals(reader, TransitCard.hex(PURCHASE) + "9000", data.getString(BaseCityCard.CARD_LAST_RECODE));

		CardPOR por = card.transceiveApduList(SCRIPT, null);
		assertEquals(reader, "6A82", por.getLastApduSW());
	}

	@Test
	public void icReadersReadTheirCardsThroughNFC() {
		Application app = RuntimeEnvironment.getApplication();
		NFCCardManager.onNFCDestroy();
		NFCCardManager.registNFCCard(app);
		// Each row gives the reader, the card, the expected number, the local count and the top-up
		// count; LingNanTong expects SERIAL alone as its number and two local records.
		Object[][] cases = {
				{ "cityic.FuZhouIC", CardLayouts.transit("3501", SERIAL, 1234, PURCHASE, TOP_UP, COMPOUND), "350112345678", 1, 1 },
				{ "cityic.ShenYangIC", CardLayouts.shenYang("2101", SERIAL, 1234, PURCHASE, TOP_UP, COMPOUND), "2101" + SERIAL, 1, 1 },
				{ "cityic.LingNanTongIC", CardLayouts.lingNanTong("4401", SERIAL, 1234, PURCHASE, TOP_UP, COMPOUND), SERIAL, 2, 1 } };
		for (Object[] c : cases) {
			// Each pass gives a new tag intent to the manager registered once above, and
			// isCityCode must hold before the reader is taken.
			NFCCardManager.initNFCCard(CardIsoDepShadow.tagIntent((TransitCard) c[1]), null, null);
			assertTrue(NFCCardManager.isCityCode());
			checkRead((String) c[0], (CityCompatible) NFCCardManager.getCityCard(), (String) c[2], (Integer) c[3], (Integer) c[4]);
		}
	}

	@Test
	public void cardOfACityNotConfiguredGetsNoReader() {
		NFCCardManager.registNFCCard(RuntimeEnvironment.getApplication());
		// A card with a known city code (3501) is read first, so the null below comes from the
		// second card, with code 9999, replacing it, not from a manager that never held a reader.
		NFCCardManager.initNFCCard(CardIsoDepShadow.tagIntent(CardLayouts.transit("3501", SERIAL, 1)), null, null);
		NFCCardManager.initNFCCard(CardIsoDepShadow.tagIntent(CardLayouts.transit("9999", SERIAL, 1)), null, null);
		assertTrue(NFCCardManager.isNFCardIcTag());
		assertNull(NFCCardManager.getCityCard());
	}

	@Test
	public void simReadersReadTheSimCard() {
		Application app = RuntimeEnvironment.getApplication();
		// Each row gives the service, the card's city code, the reader, the expected number, and
		// the local and top-up counts. FuZhou, Union and HuZhou expect the code plus eight
		// characters. ChangShu and YuLin expect the code plus all of SERIAL. HaiKou expects SERIAL
		// minus its first character, and Macau SERIAL minus its first six. ShenZhenTong expects
		// the decimal form of 0x38373635.
		Object[][] cases = {
				{ "FUZHOU", "3501", "citysmart.FuZhouSmart", "350112345678", 1, 1 },
				{ "HAIKOU", "4601", "citysmart.HaiKouSmart", SERIAL.substring(1), 1, 1 },
				{ "UNION", "0000", "citysmart.UnionSIM", "000012345678", 3, 3 },
				{ "MACAU", "8200", "citysmart.MacauSmart", SERIAL.substring(6), 3, 3 },
				{ "CHANGSHU", "2155", "citysmart.ChangShuSmart", "2155" + SERIAL, 3, 3 },
				{ "SHENZHENTONG", "4403", "citysmart.ShenZhenTongSmart", String.valueOf(0x38373635), 2, 1 },
				{ "HUZHOU", "3305", "citysmart.HuZhouSmart", "330512345678", 3, 3 },
				{ "YULIN", "4509", "citysmart.YuLinSmart", "4509" + SERIAL, 3, 3 } };
		for (Object[] c : cases) {
			// Each pass unregisters, inserts the card, then registers, so the reader is created
			// with this pass's card already in the slot.
			NFCSmartCardManager.unRegistSmartCardServer();
			Device.insert(Device.SIM, CardLayouts.transit((String) c[1], SERIAL, 1234, PURCHASE, TOP_UP, COMPOUND));
			NFCSmartCardManager.registSmartCardServer(app, (String) c[0]);
			// Idling runs work that registration posted to the main looper before the reader is
			// fetched.
			shadowOf(Looper.getMainLooper()).idle();
			CityCompatible card = (CityCompatible) NFCSmartCardManager.getBaseCitySmartCard();
			assertTrue((String) c[2], card.appIsExist());
			checkRead((String) c[2], card, (String) c[3], (Integer) c[4], (Integer) c[5]);
		}
	}

	@Test
	public void simReadersReportACardRemovedDuringAnApduRun() {
		Application app = RuntimeEnvironment.getApplication();
		for (String service : new String[] { "FUZHOU", "HAIKOU", "UNION", "MACAU", "CHANGSHU", "SHENZHENTONG", "HUZHOU", "YULIN" }) {
			NFCSmartCardManager.unRegistSmartCardServer();
			Device.insert(Device.SIM, CardLayouts.transit("3501", SERIAL, 1234));
			NFCSmartCardManager.registSmartCardServer(app, service);
			shadowOf(Looper.getMainLooper()).idle();
			CityCompatible card = (CityCompatible) NFCSmartCardManager.getBaseCitySmartCard();
			assertTrue(service, card.appIsExist());
			// The slot is emptied after the reader exists, so SCRIPT runs with no card, and each
			// of the eight readers must end with 8800.
			Device.insert(Device.SIM, null);
			assertEquals(service, "8800", card.transceiveApduList(SCRIPT, null).getLastApduSW());
		}
	}

	@Test
	public void shenZhenTongsCheckedRunEndsWithItsStatusWord_andFailsWhenTheCardIsGone() {
		ArrayList<String> run = new ArrayList<String>(Arrays.asList("805C000204", "805C000204[#]9000"));
		NFCSmartCardManager.unRegistSmartCardServer();
		Device.insert(Device.SIM, CardLayouts.transit("4403", SERIAL, 1234));
		NFCSmartCardManager.registSmartCardServer(RuntimeEnvironment.getApplication(), "SHENZHENTONG");
		shadowOf(Looper.getMainLooper()).idle();
		CityCompatible card = (CityCompatible) NFCSmartCardManager.getBaseCitySmartCard();
		// In the regex, \1 requires the second reply to equal the first, which holds because both
		// entries send the same command to an unchanged card.
		String por = card.transceiveApduList(run, 2, null).toString();
		// both balance replies, then the status word
		assertTrue(por, por.matches(".*lastData=([0-9A-F]+);\\1(9000), lastApduSW=9000,.*"));

		Device.insert(Device.SIM, null);
		assertEquals("8800", card.transceiveApduList(run, 2, null).getLastApduSW());
		// Running the [#] entry alone also ends with 8800, so the failure does not depend on a
		// plain command coming before it.
		assertEquals("8800", card.transceiveApduList(new ArrayList<String>(run.subList(1, 2)), 2, null).getLastApduSW());
	}
}
