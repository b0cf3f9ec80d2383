package com.cymemex.csxing.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils2 {

    /**
     * 如果字符串是null, 则返回空值.
     */
    public static String nullToEmpty(final String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * 如果字符串是null或空字符串, 则返回空值.
     */
    public static String blankToEmpty(final String value) {
        // Also maps the text "null" to "", since it goes through defaultIfEmpty.
        return defaultIfEmpty(value, "");
    }

    /**
     * 如果字符串是null或空字符串, 则返回默认值.
     */
    public static String defaultIfEmpty(final String value, final String defaultValue) {
        // Besides null and "", the four-letter text "null" also yields defaultValue; a
        // whitespace-only string does not.
        if (value == null || value.length() == 0 || value == "" || "null".equals(value)) {
            return defaultValue;
        }

        return value;
    }

    public static String today() {
        // A new SimpleDateFormat per call, because instances are not thread-safe; the default time
        // zone and locale apply.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }

    public static String now() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    public static String formatDate(Date date) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        // A date that formats to 1970-01-01 in the default time zone, such as new Date(0) in UTC,
        // shows as "- -". A null date throws.
        if("1970-01-01".equals(dfs.format(date.getTime())))
            return "- -";
        return dfs.format(date.getTime());
    }

    /**
     * 如果字符串是null或空字符串或空格字符串, 返回true.
     * <p/>
     * <pre>
     * isEmpty(null)      = true;
     * isEmpty(&quot;&quot;)        = true;
     * isEmpty(&quot;   &quot;)     = true;
     * isEmpty(&quot;abc&quot;)     = false;
     * </pre>
     *
     * @param str 待校验的字符串
     * @return 是否为空
     */
    public static boolean isEmpty(String str) {
        return !hasText(str, true);
    }

    /**
     * 如果字符串是不是null或空字符串或空格字符串, 返回true.
     * <p/>
     * <pre>
     * isNotEmpty(null)      = (false)
     * isNotEmpty(&quot;&quot;)        = false
     * isNotEmpty(&quot;  &quot;)      = false
     * isNotEmpty(&quot;abc&quot;)     = true
     * </pre>
     *
     * @param str 待校验的字符串
     * @return 不为空返回true，否则返回false
     */
    public static boolean isNotEmpty(String str) {
        return hasText(str, true);
    }

    /**
     * 判断字符串是否有效.
     *
     * @param text  待校验的字符串
     * @param isBlankDeep 是否先去除首尾空白再判断
     * @return 有效返回true, 否则返回false
     */
    public static boolean hasText(String text, boolean isBlankDeep) {
        // Without isBlankDeep, "   " counts as text; with it, only text that is non-empty after
        // trim does.
        if (text == null) {
            return false;
        }
        if (isBlankDeep) {
            text = text.trim();
        }
        int strLen = text.length();
        return strLen > 0;
    }

    /**
     * 判断字符串长度是否为手机号码的11位.
     *
     * @return 有效返回true, 否则返回false
     */
    public static boolean isPhoneNumber(String phone) {
        // Only the length is checked, not the characters; a null phone throws
        // NullPointerException.
        if (phone.length() == 11) {
            return true;
        } else {
            return false;
        }
    }
}
