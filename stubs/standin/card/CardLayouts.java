/*
 * Stand-in for a transit card (continued): builds TransitCard file systems laid out as the city
 * readers expect (city code and application serial in EF15, trade records, purse).
 */
package standin.card;

public final class CardLayouts {
	/** The transit application: the SIM applet, and DF 1001 of an IC card. */
	public static final String TRANSIT_AID = "A00000059807560001";
	/** The PBOC e-purse application of a ShenYang card. */
	public static final String PBOC_AID = "A00000000386980701";

	private CardLayouts() {
	}

	/**
	 * A 23-byte trade record: serial (2), overdraft (3), amount in cents (4), trade type (1:
	 * 02 top-up, 06 purchase, 09 compound purchase), terminal (6), date yyyyMMdd and time HHmmss
	 * (BCD).
	 */
	public static byte[] trade(int seq, long cents, String type, String terminal12, String dateTime14) {
		return TransitCard.hex(String.format("%04X000000%08X", seq, cents) + type + terminal12 + dateTime14);
	}

	/** EF15, 30 bytes: city code at offset 2, application serial (8) at 12, expiry at 24. */
	private static byte[] publicInfo(String cityCode, String serial16) {
		return TransitCard.hex("0000" + cityCode + "0000000000000000" + serial16 + "20991231" + "0000");
	}

	private static byte[] filled(int length, int at, String hex) {
		byte[] b = new byte[length];
		byte[] v = TransitCard.hex(hex);
		System.arraycopy(v, 0, b, at, v.length);
		return b;
	}

	/**
	 * DF 1001 with the transit AID under the MF: EF15 public info, EF17 holder records (card number
	 * in bytes 13..17 of record 4), EF18 trade records, EF19 state record (byte 3 = 03: opened),
	 * EF1A last trades and the purse.
	 */
	public static TransitCard transit(String cityCode, String serial16, long cents, byte[]... trades) {
		TransitCard card = new TransitCard();
		byte[] holder = filled(23, 13, serial16.substring(6));
		card.mf().addDf("1001", TRANSIT_AID)
				.binary("0015", 0x15, publicInfo(cityCode, serial16))
				.records("0017", 0x17, new byte[23], new byte[23], new byte[23], holder)
				.records("0018", 0x18, trades)
				.records("0019", 0x19, filled(32, 3, "03"))
				.records("001A", 0x1A, trades)
				.purse(cents);
		return card;
	}

	/**
	 * EF05 under the MF (30 bytes: city code at 2, serial at 8..15, card type 01 at 17) and the
	 * PBOC application (DF 1001): EF15, EF18 trade records, EF19 state record (66 bytes: 03 at
	 * byte 2, overdraft 0 at 18..20) and the purse.
	 */
	public static TransitCard shenYang(String cityCode, String serial16, long cents, byte[]... trades) {
		TransitCard card = new TransitCard();
		card.mf().binary("0005", 0x05, filled(30, 2, cityCode + "00000000" + serial16 + "0001"));
		card.mf().addDf("1001", PBOC_AID)
				.binary("0015", 0x15, publicInfo(cityCode, serial16))
				.records("0018", 0x18, trades)
				.records("0019", 0x19, filled(66, 2, "03"))
				.purse(cents);
		return card;
	}

	/** DF ADF3 under the MF: EF15 public info, EF18 trade records and the purse. */
	public static TransitCard lingNanTong(String cityCode, String serial16, long cents, byte[]... trades) {
		TransitCard card = new TransitCard();
		card.mf().addDf("ADF3", null)
				.binary("0015", 0x15, publicInfo(cityCode, serial16))
				.records("0018", 0x18, trades)
				.purse(cents);
		return card;
	}
}
