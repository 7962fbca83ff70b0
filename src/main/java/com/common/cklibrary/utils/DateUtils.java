/*
 * Parses date text into epoch milliseconds, returning 0 when parsing fails.
 */
package com.common.cklibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 按 pattern 把日期文字转成毫秒，文字无法解析时返回 0
     */
    public static long stringToMillis(String date, String pattern) {
        try {
            // Locale.CHINA decides how month and weekday names in the text are matched.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
