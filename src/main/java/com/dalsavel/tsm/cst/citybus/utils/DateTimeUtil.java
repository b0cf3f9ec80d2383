/*
 * Formats date, time and amount strings from card trade records. Each method returns its input
 * unchanged, including null, when the input does not fit the expected shape.
 */
package com.dalsavel.tsm.cst.citybus.utils;

import java.util.Locale;

/**
 * 卡片交易记录的日期、时间、金额格式化。
 */
public class DateTimeUtil {

    /** "20240131" -> "2024-01-31"；不是8位时原样返回。 */
    public static String formatDate(String date) {
        if (date == null || date.length() != 8) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** "093015" -> "09:30:15"；不是6位时原样返回。 */
    public static String formatTime(String time) {
        if (time == null || time.length() != 6) {
            return time;
        }
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }

    /** 卡片记录里的金额（十六进制，单位分），"000003E8" -> "10.00"；不是十六进制时原样返回。 */
    public static String formatAmount(String amount) {
        if (amount == null) {
            return null;
        }
        try {
            // For example, "0000012C" parses as 300 fen and gives "3.00", and "00000005" gives
            // "0.05". A value that is not hex, or is too large for a long, is returned as given.
            long fen = Long.parseLong(amount.trim(), 16);
            return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
