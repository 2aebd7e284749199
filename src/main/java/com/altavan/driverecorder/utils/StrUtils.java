/*
 * String helpers for file extensions, date formatting and parsing, URL encoding and lenient int
 * parsing.
 */
package com.altavan.driverecorder.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StrUtils {

    /** .MOV/.mov 后缀改为 .mp4 (下载后的本地文件名) */
    public static String replaceMOV(String path) {
        // Case-insensitive and anchored at the end, so "a.MOV" becomes "a.mp4" while "a.mov.txt"
        // is unchanged.
        return path.replaceAll("(?i)\\.mov$", ".mp4");
    }

    public static String formatTime(long millis, String pattern) {
        // A new formatter per call, in the default time zone, since SimpleDateFormat must not be
        // shared across threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getUTF8String(String str) {
        try {
            // Form-style encoding, so a space becomes '+'.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static int str2Int(String str) {
        try {
            // Null, blank, non-numeric or out-of-range input all give 0, because any exception is
            // caught.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" -> "HH:mm:ss" (日期显示在分组标题) */
    public static String subTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // With no space, indexOf gives -1 and the whole string is returned.
        return time.substring(time.indexOf(' ') + 1);
    }

    /** "yyyy-MM-dd" -> 毫秒, 解析失败为0 */
    public static long stringToTime(String date) {
        return stringToTime(date, "yyyy-MM-dd");
    }

    public static long stringToTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            // Uses the default time zone, so one date string maps to different millis on devices
            // set to different zones.
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
