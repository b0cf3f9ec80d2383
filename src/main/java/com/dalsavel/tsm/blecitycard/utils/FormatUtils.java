package com.dalsavel.tsm.blecitycard.utils;

/**
 * Display forms of card values, as the city readers' FormatUtils.
 */
public class FormatUtils {

	/** A hex amount in cents as yuan, e.g. "000003E8" gives "10.00". */
	public static String formatAmount(String hexCents) {
		return com.dalsavel.tsm.citycard.utils.FormatUtils.formatAmount(hexCents);
	}
}
