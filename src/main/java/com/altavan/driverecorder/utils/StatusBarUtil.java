/*
 * Makes the status bar background transparent.
 */
package com.altavan.driverecorder.utils;

import android.app.Activity;
import android.graphics.Color;

public class StatusBarUtil {

    /** 去掉 DisplayUtils.setStatusBar 画的状态栏底色 */
    public static void hideFakeStatusBarView(Activity activity) {
        // Only the color changes; the window flags set by DisplayUtils.setStatusBar stay.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
