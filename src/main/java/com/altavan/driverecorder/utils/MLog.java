/*
 * Debug logging that reaches logcat only when Config.DEBUG is true; log uses a fixed default tag.
 */
package com.altavan.driverecorder.utils;

import android.util.Log;

import com.altavan.driverecorder.app.Config;

public class MLog {
    private static final String TAG = "DriveRecorder";

    public static void log(String msg) {
        logD(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        if (Config.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
