/*
 * Trims the number before matching: "13812345678" passes, "12812345678" fails on its second digit,
 * and null gives false.
 */
package com.dalsavel.tsm.cst.citybus.utils;

import java.util.regex.Pattern;

/**
 * 手机号码检查：11位，1开头，第二位3-9。
 */
public class PhoneNumberChecker {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }
}
