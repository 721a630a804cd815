/*
 * Static helpers for parsing and formatting dates, integers, prices, trip durations and masked ID
 * numbers. Date patterns come from getPattern's format code. Parsing helpers return 0 or null on
 * bad input instead of throwing, and every call builds a new SimpleDateFormat with Locale.CHINA.
 */
package com.ww.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、日期和金额的格式化
 */
public class StringUtils {

    /**
     * 日期格式：0 日期，1 日期时间，3 斜杠日期，6 中文日期时间
     */
    private static String getPattern(int format) {
        switch (format) {
            case 0:
                return "yyyy-MM-dd";
            case 3:
                return "yyyy/MM/dd";
            case 6:
                return "yyyy年MM月dd日 HH:mm";
            case 1:
            // Unknown codes, such as 2, fall back to the full date-time pattern.
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    public static int toInt(String str, int defValue) {
        try {
            // Null, blank or non-numeric input, including values beyond int range, returns
            // defValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * 时间字符串转毫秒，format 为日期部分的格式（可带 HH:mm:ss）；解析不了返回 0
     */
    public static long getTime(String str, int format) {
        if (str == null) {
            return 0;
        }
        String pattern = getPattern(format);
        // A 10-character date-only pattern is also tried with seconds, then with minutes, then
        // alone, so a value with hours and minutes but no seconds matches on the second try.
        String[] patterns = pattern.length() == 10
                ? new String[]{pattern + " HH:mm:ss", pattern + " HH:mm", pattern}
                : new String[]{pattern};
        for (String p : patterns) {
            try {
                // parse ignores trailing text, so the longest pattern must come first; otherwise
                // the date-only pattern would match and silently drop the time.
                return new SimpleDateFormat(p, Locale.CHINA).parse(str.trim()).getTime();
            } catch (ParseException e) {
            }
        }
        return 0;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 Date，解析不了返回 null
     */
    public static Date toDate(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(long time, int format) {
        return new SimpleDateFormat(getPattern(format), Locale.CHINA).format(new Date(time));
    }

    /**
     * 当前时间
     */
    public static String formatDate(int format) {
        return formatDate(System.currentTimeMillis(), format);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 换成 format 的格式，解析不了原样返回
     */
    public static String formatDate(String date, int format) {
        Date d = toDate(date);
        // Unparseable input, including null, is returned unchanged.
        return d == null ? date : formatDate(d.getTime(), format);
    }

    public static String getNow(int format) {
        return formatDate(format);
    }

    /**
     * "yyyy-MM-dd HH:mm" 转毫秒
     */
    public static long formatDiff(String str) {
        try {
            // Any failure, including null input, gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(str.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 出发到到达的时长，如 "路程约2小时30分钟"
     */
    public static String getShowTime(String start, String arrive) {
        // Whole minutes between the two times, with seconds truncated: 150 gives "路程约2小时30分钟",
        // while 120 gives "路程约2小时" because zero minutes are left out.
        long diff = (getTime(arrive, 1) - getTime(start, 1)) / 60000;
        // A non-positive span, such as an arrival before the start, gives an empty string.
        if (diff <= 0) {
            return "";
        }
        long hour = diff / 60;
        long minute = diff % 60;
        StringBuilder sb = new StringBuilder("路程约");
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分钟");
        }
        return sb.toString();
    }

    /**
     * 金额，最多两位小数，如 28.5
     */
    public static String formatPrice(double price) {
        // Trailing zeros are dropped, so 28.50 gives "28.5" and 30.0 gives "30"; beyond two places
        // DecimalFormat's default HALF_EVEN rounding applies.
        return new DecimalFormat("0.##").format(price);
    }

    /**
     * 身份证号只显示前 6 位和后 4 位
     */
    public static String coverIdCard(String idCard) {
        return cover(idCard, 6, 4);
    }

    /**
     * 护照号只显示前 2 位和后 2 位
     */
    public static String coverPassport(String passport) {
        return cover(passport, 2, 2);
    }

    private static String cover(String str, int head, int tail) {
        // Strings no longer than head plus tail are returned unmasked, so a 10-character ID card
        // number stays fully visible.
        if (str == null || str.length() <= head + tail) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, head));
        // One star per hidden character keeps the length, so an 18-character ID shows 6
        // characters, 8 stars and 4 characters.
        for (int i = head; i < str.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - tail)).toString();
    }
}
