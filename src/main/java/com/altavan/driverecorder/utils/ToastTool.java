/*
 * Shows a short-duration Toast with the caller's Context, from either a string resource id or a
 * literal message.
 */
package com.altavan.driverecorder.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
