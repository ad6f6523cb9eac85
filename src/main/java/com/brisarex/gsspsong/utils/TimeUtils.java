/*
 * Turns millisecond timestamps into local date-time text, using the default time zone and locale.
 */
package com.brisarex.gsspsong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，例如 "2024-01-01 08:00:00"
     */
    public static String getCurrentDate() {
        return formatTime(System.currentTimeMillis());
    }

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTime(long millis) {
        // Each call makes a fresh SimpleDateFormat, which that class needs because its instances
        // are not thread-safe. For example, 0 in a UTC zone gives "1970-01-01 00:00:00".
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(millis));
    }
}
