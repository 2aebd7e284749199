/*
 * Application subclass that stores the application context in a static field for getContext and
 * starts the network protocol layer once, when the process starts.
 */
package com.altavan.driverecorder.app;

import android.app.Application;
import android.content.Context;

import com.altavan.driverecorder.protocol.NetWorkRequest.SNetWorkProtocol;

public class DriveApp extends Application {
    public static float SDCardFreeSpaceNum = 0.0f;
    public static boolean HasSDCard = false;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This has to be assigned before the protocol init below, because that call is passed
        // getContext().
        mContext = getApplicationContext();

        SNetWorkProtocol.initSNetWorkProtocol(getContext());
    }

    public static Context getContext() {
        return mContext;
    }
}
