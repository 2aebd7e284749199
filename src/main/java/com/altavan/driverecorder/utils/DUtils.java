/*
 * Converts dp to pixels and reads the screen size from display metrics.
 */
package com.altavan.driverecorder.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DUtils {

    public static int dip2Px(Context context, int dip) {
        // Adding 0.5 before truncation rounds positive values: 10 dp at density 2.625 gives 26.75,
        // which becomes 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
