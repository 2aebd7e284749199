/*
 * Posts camera events onto the Looper thread that owns this handler, optionally delayed, and hands
 * the refresh-stream event to DriveRecorder.refreshVideoStream. Each event travels as an
 * MSG_CAM_EVENT message whose arg1 holds the event code. After release, or once the recorder has
 * been collected, queued and later messages do nothing.
 */
package com.altavan.driverecorder.camera.cmd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.altavan.driverecorder.camera.DriveRecorder;

import java.lang.ref.WeakReference;

public class CameraHandler extends Handler {
    public static final int MSG_CAM_EVENT = 1;
    /**
     * Event code carried in arg1, not a Message.what value.
     */
    public final int MSG_CAM_REFRESH_STREAM = 2;

    /**
     * Held weakly so queued messages do not keep the recorder alive; a collected recorder makes
     * handleMessage a no-op.
     */
    private WeakReference<DriveRecorder> mCamera;
    private boolean isRelease;

    public CameraHandler(DriveRecorder camera) {
        mCamera = new WeakReference<>(camera);
    }

    public void sendCamEvent(int what) {
        sendCamEvent(what, null, 0);
    }

    public void sendCamEvent(int what, Bundle bundle) {
        sendCamEvent(what, bundle, 0);
    }

    public boolean sendCamEvent(int what, Bundle bundle, long timeout) {
        // The code goes into arg1, which handleMessage switches on, and also into obj, which
        // removeMessages matches to drop an earlier pending event of the same code before this one
        // is queued.
        removeMessages(MSG_CAM_EVENT, what);
        Message msg = obtainMessage();
        msg.what = MSG_CAM_EVENT;
        msg.arg1 = what;
        msg.obj = what;
        msg.setData(bundle);
        // timeout is a delay in milliseconds; false means the message could not be queued, for
        // example because the Looper is quitting.
        return sendMessageDelayed(msg, timeout);
    }

    public void release() {
        isRelease = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DriveRecorder camera = mCamera.get();
        if (camera == null || isRelease) {
            return;
        }
        // Only code 2 (MSG_CAM_REFRESH_STREAM) triggers work; other codes are consumed silently.
        switch (msg.arg1) {
            case MSG_CAM_REFRESH_STREAM:
                camera.refreshVideoStream();
                break;
        }
    }

}
