/*
 * Watches system Wi-Fi broadcasts and tells a WifiStateChangeListener whether the phone is
 * attached to the camera network. A joined network counts as connected only when
 * NetUtils.getWifiRemoteIp returns exactly Config.CAMERA_IP; Wi-Fi being switched off, a
 * non-connected state or any other address schedules a disconnect instead. Disconnects are
 * delayed: disconnect() queues one handler message 4000 ms ahead and connect() cancels it, so a
 * drop followed by reconnecting to the camera within 4 s never reaches the listener. startListen
 * must run before anything is reported, and after stopListen the null listener turns connect and
 * the queued message into no-ops.
 */
package com.altavan.driverecorder.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.altavan.driverecorder.interfaces.WifiStateChangeListener;
import com.altavan.driverecorder.app.Config;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.NetUtils;

/**
 * 监听wifi变化
 */
public class WifiStateHelper {


    private static final String TAG = "WifiStateHelper>>>>>>";
    private Context mContext;
    private WifiStateChangeListener mListener;
    private static final int MSG_DISCONNECT = 1;
    /**
     * True while a delayed disconnect message is queued, so repeated drop events never stack a
     * second message; the handler or connect() clears it.
     */
    private boolean sendmsg;

    public WifiStateHelper(Context context, WifiStateChangeListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The receiver is registered without a handler, so onReceive runs on the main thread, the same
     * thread as mHandler.
     */
    public void startListen() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(NetworkConnectChangedReceiver, filter);
    }

    /**
     * Exceptions from unregistering, such as a receiver that was never registered, are swallowed;
     * nulling the field makes a second call skip unregistering.
     */
    public void stopListen() {
        try {
            if (NetworkConnectChangedReceiver != null)
                mContext.unregisterReceiver(NetworkConnectChangedReceiver);
            NetworkConnectChangedReceiver = null;
            mListener = null;
        } catch (Exception e) {
        }
    }

    /**
     * Example: Wi-Fi off at 0 ms queues the message for 4000 ms; a disconnected-network broadcast
     * at 1000 ms finds sendmsg true and adds nothing, so the listener hears one disconnect.
     */
    private void disconnect() {
        if (!sendmsg) {
            mHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, 4000);
            sendmsg = true;
        }
    }

    /**
     * Connection is reported at once, unlike disconnection, and any queued disconnect is cancelled
     * first.
     */
    private void connect() {
        if (mListener != null) {
            mHandler.removeMessages(MSG_DISCONNECT);
            sendmsg = false;
            MLog.log("wifi连接,并且是连接相机");
            mListener.connect();
        }
    }


    private BroadcastReceiver NetworkConnectChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //wifi 关闭
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                // A missing extra yields -1, which matches no state, so nothing happens; only
                // DISABLED acts, other states are ignored.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

                if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                    MLog.log("wifi关闭");
                    disconnect();
                }

            }

            // wifi连接状态变化；只有连上相机的地址才算连接
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only CONNECTED counts; CONNECTING and every other state fall to the
                    // disconnect branch.
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    MLog.log("wifi发生变化>>>" + isConnected);
                    if (isConnected) {
                        String wifiRemoteIp = NetUtils.getWifiRemoteIp(mContext);
                        MLog.log("wifi 已经连接 IP>>>" + wifiRemoteIp);
                        // Being on some other network, or having no address, is handled exactly
                        // like a drop.
                        if (TextUtils.isEmpty(wifiRemoteIp)
                                || !wifiRemoteIp.equals(Config.CAMERA_IP)) {
                            disconnect();
                        } else {
                            if (!TextUtils.isEmpty(wifiRemoteIp) && wifiRemoteIp.equals(Config.CAMERA_IP)) {
                                connect();
                            }

                        }

                    } else {
                        MLog.log("wifi 已经断开连接");
                        disconnect();
                    }

                }
            }


        }
    };


    /**
     * Clearing sendmsg before notifying lets a later drop queue a new delayed message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DISCONNECT:
                    if (mListener != null) {
                        MLog.log("wifi断开连接");
                        sendmsg = false;
                        mListener.disconnect();
                    }
                    break;
            }

        }
    };


}
