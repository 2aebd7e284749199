package com.altavan.driverecorder.utils;

public class DateUtils {

    /** 当前 UTC 时间, Unix 秒 */
    public static String getUTCTimeStr() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
