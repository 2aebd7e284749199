/*
 * Moves upload callbacks onto the main thread. onRequestProgress posts a Runnable to a main-looper
 * Handler, which calls onUIRequestProgress. sendMessage routes a bare 'what' code to
 * handlerCustomMsg on the same thread.
 */
package com.altavan.driverecorder.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 上传进度监听：回调都在主线程
 */
public abstract class UIProgressRequestListener {

    /**
     * Bound to the main looper, so it works even if the listener is created on a background
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handlerCustomMsg(msg.what);
        }
    };

    /**
     * 写数据的线程调用，转到主线程 onUIRequestProgress
     */
    public void onRequestProgress(final long bytesWrite, final long contentLength, final boolean done) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWrite, contentLength, done);
            }
        });
    }

    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    /**
     * Empty by default; subclasses override it to react to codes sent by sendMessage.
     */
    protected void handlerCustomMsg(int what) {
    }

    public void release() {
        // Drops progress posts and messages that are still queued; a callback already running
        // finishes.
        mHandler.removeCallbacksAndMessages(null);
    }

    public abstract void onUIRequestProgress(long bytesWrite, long contentLength, boolean done);
}
