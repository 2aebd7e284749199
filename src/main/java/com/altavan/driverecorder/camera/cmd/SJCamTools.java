/*
 * Static helpers shared by the camera code: Wi-Fi and network lookups through Android system
 * services, IP and time formatting, reading streams into text, and tolerant string and number
 * parsing. Most helpers catch their own exceptions and return a fallback instead of throwing, such
 * as an empty string, "error" or a default number, so callers must check for those values.
 */
package com.altavan.driverecorder.camera.cmd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SJCamTools {

    /**
     * 将获取到的int类型的IP转换为IP地址
     */
    public static String intIPToIp(int i) {
        // The lowest byte becomes the first octet, so 0x04030201 gives 1.2.3.4.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public static String getWifiRemoteIp(Context context) {

        // 获取服务
        WifiManager wifiService = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiService.getDhcpInfo();

        // Uses the address of the DHCP server that configured the current Wi-Fi link; when that is
        // 0, meaning none was reported, the gateway is used instead.
        int relesrIP = dhcpInfo.serverAddress;
        // 没有服务器地址时使用网关IP
        if (relesrIP == 0) {
            relesrIP = dhcpInfo.gateway;
        }
        return intIPToIp(relesrIP).trim();
    }


    public static boolean isWifiOpened(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int inetAddress = wifiInfo.getIpAddress();
        // This is the phone's own Wi-Fi address, formatted the same way.
        return intIPToIp(inetAddress);
    }


    public static String getlanguage() {
        String languageLocale = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(languageLocale)) {
            languageLocale = languageLocale.toLowerCase().trim();
        } else {
            languageLocale = "";
        }
        // Chinese maps to cn; any other language returns its lowercase code, or an empty string
        // when none is set.
        if (TextUtils.equals("zh", languageLocale)) {
            return "cn";
        }
        return languageLocale;
    }

    public static String toStrDate(long timestamp) {
        String res;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // timestamp is in seconds and is formatted in the device's default time zone; if
            // formatting fails, a fixed fallback string is returned.
            Date date = new Date(timestamp * 1000L);
            res = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            res = "2017-7-13";
        }
        return res;
    }


    public static String inputStreamToString(InputStream is) {
        InputStreamReader reader = null;
        StringBuilder sb = null;
        try {
            // Decodes UTF-8 in 1024-char chunks. Closing the reader also closes the stream, and a
            // read error returns an empty string and discards any partial text.
            reader = new InputStreamReader(is, "UTF-8");
            int len;
            char[] chars = new char[1024];
            sb = new StringBuilder();
            while ((len = reader.read(chars)) > 0) {
                sb.append(new String(chars, 0, len));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 秒数格式化为 HH:mm:ss
     */
    public static String formatTime(int time) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Worked example: 3725 s gives hour 1 and remainder 125, so minute 2 and second 5, printed
        // as 01:02:05; 125 s takes the else branch and gives 00:02:05. Hours above 99 print with
        // more digits.
        int temp = time % 3600;

        if (time >= 3600) {
            hour = time / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    minute = temp / 60;
                    temp = temp % 60;
                    if (temp != 0) {
                        second = temp;
                    }
                } else {
                    second = temp;
                }
            }
        } else {
            minute = time / 60;
            temp = time % 60;
            if (temp != 0) {
                second = temp;
            }
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Returns the text between the first startStr and the next endStr after it; for example,
     * <Cmd>3001</Cmd> with those tags gives 3001. Empty or null data gives "". A missing start tag
     * gives "error". A missing end tag makes indexOf return -1 so that substring throws, which
     * also yields "error".
     */
    public static String subStr(String mData, String startStr, String endStr) {
        if (TextUtils.isEmpty(mData)) {
            return "";
        }
        String temp = null;
        try {
            int startIndex = mData.indexOf(startStr);
            if (startIndex < 0) return "error";
            temp = mData.substring(startIndex + startStr.length(), mData.indexOf(endStr, startIndex + startStr.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temp == null) {
            return "error";
        }
        return temp;
    }


    public static int strToInt(String src) {
        return strToInt(src, 0);
    }

    public static int strToInt(String src, int defaultValue) {
        int vaule = defaultValue;
        try {
            // Any parse failure, including null, "" or "error" from subStr, leaves the default in
            // place.
            vaule = Integer.parseInt(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vaule;
    }


    public static String strToUtf8Str(String origin) {
        String temp = "";
        try {
            // Produces form-style URL encoding, so spaces become +; a null input throws inside the
            // try and yields an empty string.
            temp = URLEncoder.encode(origin, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }


    public static String getAPPVersion(Context mContext) {
        String verCode = "";
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            // Returns the manifest versionName, or an empty string if the package lookup fails.
            verCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }


    /**
     * 获取年月日
     *
     * @param timecode 单位秒
     */
    public static String formatDateForHMS(long timecode) {
        try {
            // timecode is seconds since the epoch, formatted in the default time zone; any error
            // gives an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date(timecode * 1000L);
            return sdf.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static String replaceMOV(String url) {
        // Only URLs ending in mov, in any case, are changed: the whole URL is lowercased and then
        // .mov becomes .mp4, so A/B.MOV gives a/b.mp4, while an ending of mov with no dot before
        // it is only lowercased. Other URLs come back unchanged.
        String lowCase = url.toLowerCase();
        if (lowCase.endsWith("mov")) {
            return lowCase.replace(".mov", ".mp4");
        }
        return url;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            //如果仅仅是用来判断网络连接
            NetworkInfo[] info = cm.getAllNetworkInfo();
            // Returns true as soon as any network reports CONNECTED, whatever its type.
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }


}
