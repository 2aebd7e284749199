/*
 * A broadcast receiver that, between listener and unListener, turns each connectivity broadcast
 * into a callback with 1 when a network is connected and 0 otherwise. unListener must follow
 * listener on the same context, because unregistering a receiver that isn't registered throws.
 */
package com.altavan.driverecorder.protocol.NetWorkRequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.altavan.driverecorder.utils.NetUtils;

/**
 * 网络连接变化监听
 */
public class NetWorkConnHelper extends BroadcastReceiver {

    private OnNetWorkConnListener mListener;

    public void listener(Context context, OnNetWorkConnListener listener) {
        mListener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unListener(Context context) {
        context.unregisterReceiver(this);
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after the listener is cleared are ignored.
        if (mListener != null) {
            mListener.onNetWorkConnListener(NetUtils.isNetworkAvailable(context) ? 1 : 0);
        }
    }

    public interface OnNetWorkConnListener {
        void onNetWorkConnListener(int networks);
    }
}
