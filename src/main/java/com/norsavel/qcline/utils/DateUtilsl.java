/*
 * Converts between dates and the single text pattern, and from that text to a Unix time in
 * seconds.
 */
package com.norsavel.qcline.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期时间与文字、时间戳之间的转换，格式 yyyy-MM-dd HH:mm:ss（本机时区）
 */
public class DateUtilsl {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    // 日期时间 -> "yyyy-MM-dd HH:mm:ss"
    public static String formatDateTime(Date date) {
        // A new formatter is built for each call, because SimpleDateFormat is not thread-safe and
        // must not be shared.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    // "yyyy-MM-dd HH:mm:ss" -> 秒级时间戳；格式不对时返回""
    public static String toEpochSeconds(String time) {
        try {
            // getTime is in milliseconds, and integer division drops the fraction, so 1500 ms
            // becomes "1".
            return String.valueOf(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }
}
