/*
 * Turns a route time string into a departure label ending in 发车, optionally followed by a
 * night-bus marker. Each overload adds the marker when needed and calls itself with the flag false
 * to build the base label. That label is characters 11 to 16 ("HH:mm") of a "yyyy-MM-dd HH:mm:ss"
 * string, or everything from index 11 on when the string holds a "~" time window.
 */
package com.talvetro.acty.bookticket;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 将时间转化
 */

public class TimeStringUtil {
    /**
     * Pattern that parseTime expects.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * //yyyy-MM-dd HH:mm:ss 转化为 HH:mm
     *
     * @param origin
     * @param air_and_luzhou
     * @return 12:25
     */
    public static String getShowTime(String origin, boolean air_and_luzhou, String day_night_type, int route_type) {
        if (air_and_luzhou) {
            if (!TextUtils.isEmpty(day_night_type) && day_night_type.equals("2")) {//夜班车
                // In this overload the night-bus marker is added only when route_type is neither 0
                // nor 1.
                return !String.valueOf(route_type).equals("1") && !String.valueOf(route_type).equals("0") ? getShowTime(origin, false, day_night_type, route_type) + "   夜班车" : getShowTime(origin, false, day_night_type, route_type);
            } else {
                return getShowTime(origin, false, day_night_type, route_type);
            }
        } else {
            // Without "~" the string must be at least 16 characters long, or substring throws.
            if (!origin.contains("~"))
                return origin.substring(11, 16).replace("-", "/") + "发车";
            else
                return origin.substring(11, origin.length()).replace("-", "/") + "发车";
        }
    }

    /**
     * //yyyy-MM-dd HH:mm:ss 转化为 HH:mm
     *
     * @param origin
     * @param air_and_luzhou
     * @return 12:25
     */
    public static String getShowTime(String origin, boolean air_and_luzhou, String day_night_type) {
        if (air_and_luzhou) {
            if (!TextUtils.isEmpty(day_night_type) && day_night_type.equals("2")) {//夜班车
                // This overload adds the marker for any night bus when the flag is set.
                return getShowTime(origin, false, day_night_type) + "   夜班车";
            } else {
                return getShowTime(origin, false, day_night_type);
            }
        } else {
            if (!origin.contains("~"))
                return origin.substring(11, 16).replace("-", "/") + "发车";
            else
                return origin.substring(11, origin.length()).replace("-", "/") + "发车";
        }
    }

    /**
     * Returns epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string, or 0 when it cannot be
     * parsed.
     */
    private static long parseTime(String time) {
        long mTime = 0;
        try {
            mTime = format.parse(time).getTime();
        } catch (ParseException e) {
        }
        return mTime;
    }
}
