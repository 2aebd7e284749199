/*
 * Returns the Context that DriveApp holds, for code that has none of its own.
 */
package com.altavan.driverecorder.utils;

import android.content.Context;

import com.altavan.driverecorder.app.DriveApp;

public class UIUtils {

    public static Context getContext() {
        return DriveApp.getContext();
    }
}
