package com.dalsavel.tsm.citycard.utils;

import java.util.Locale;

/**
 * Display forms of card values.
 */
public class FormatUtils {

	/**
	 * A hex amount in cents as yuan, e.g. "000003E8" gives "10.00". An empty or unreadable amount
	 * is returned as it is.
	 */
	public static String formatAmount(String hexCents) {
		if (hexCents == null || hexCents.length() == 0) {
			return hexCents;
		}
		try {
			long cents = Long.parseLong(hexCents, 16);
			return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
		} catch (NumberFormatException e) {
			return hexCents;
		}
	}
}
