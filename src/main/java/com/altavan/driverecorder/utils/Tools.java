/*
 * Static Android helpers with no shared state: each answers from the Context, ScrollView or stream
 * it is given, covering the version name, mobile-data status, scroll overflow and reading a stream
 * as text.
 */
package com.altavan.driverecorder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Tools {

    public static String getAPPVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty string rather than an exception, so callers
            // never receive null.
            return "";
        }
    }

    /** 移动数据网络是否已连接 */
    public static boolean isMobleConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo gives null when the device has no mobile network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /** 内容是否比ScrollView高(可滚动) */
    public static boolean canscroll(ScrollView scrollView) {
        // Only the first child is measured; with a 1000 px view and 20 px padding top and bottom,
        // a child taller than 960 px can scroll.
        return scrollView.getChildCount() > 0 && scrollView.getChildAt(0).getHeight()
                > scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
    }

    public static String inputStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Bytes are decoded only after the whole stream is read, so a multibyte character
            // split across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws, so the caller hands over ownership of
            // it.
            in.close();
        }
    }
}
