/*
 * Stand-in for the phone's card slots: the secure-element readers the Open Mobile API stand-in
 * lists ("SIM1", "eSE1") and the Bluetooth card reader ("BLE"). A test puts
 * a TransitCard in a slot; a slot may be empty.
 */
package standin.card;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Device {
	public static final String SIM = "SIM1";
	public static final String ESE = "eSE1";
	public static final String BLE = "BLE";

	private static final Map<String, TransitCard> SLOTS = new LinkedHashMap<String, TransitCard>();

	static {
		SLOTS.put(SIM, null);
		SLOTS.put(ESE, null);
		SLOTS.put(BLE, null);
	}

	private Device() {
	}

	/** Puts the card in the named slot (null empties it). */
	public static synchronized void insert(String slot, TransitCard card) {
		SLOTS.put(slot, card);
	}

	public static synchronized TransitCard cardIn(String slot) {
		return SLOTS.get(slot);
	}

	/** The secure-element readers of the device. */
	public static synchronized String[] seReaders() {
		return new String[] { SIM, ESE };
	}
}
