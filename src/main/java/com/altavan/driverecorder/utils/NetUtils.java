/*
 * Network checks: Wi-Fi enabled state, whether the active network is connected, and the Wi-Fi DHCP
 * server address as dotted text.
 */
package com.altavan.driverecorder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

    public static boolean isWifiOpened(Context context) {
        return wifi(context).isWifiEnabled();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Wi-Fi DHCP 服务器(相机)地址, 如 192.168.1.254 */
    public static String getWifiRemoteIp(Context context) {
        DhcpInfo dhcp = wifi(context).getDhcpInfo();
        if (dhcp == null) {
            return null;
        }
        int ip = dhcp.serverAddress;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }

    private static WifiManager wifi(Context context) {
        // The Wi-Fi service is taken from the application context, so it holds no activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
