/*
 * Reports whether the phone is connected to the camera: Wi-Fi must be on, the network available
 * and the Wi-Fi remote IP equal to Config.CAMERA_IP. Each positive check also asks the
 * DriveRecorder singleton for the SD card state before returning true.
 */
package com.altavan.driverecorder.ui.camera;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.app.Config;
import com.altavan.driverecorder.utils.NetUtils;

public class SCamera {
    public static final String LY_IP = Config.CAMERA_IP;

    public static boolean isConnection(Context context) {
        if (NetUtils.isWifiOpened(context) &&
                NetUtils.isNetworkAvailable(context) &&
                TextUtils.equals(NetUtils.getWifiRemoteIp(context), LY_IP)) {
            Log.d("14254254", "isConnection:  ------------   check");
            DriveRecorder.getInstance().getSDCardState();
            return true;
        }
        return false;
    }

}
