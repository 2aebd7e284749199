/*
 * Runs download requests one after another on a single background thread. It keeps each accepted
 * request so that release() can cancel all of them before the executor stops.
 */
package com.altavan.driverecorder.camera.firmware;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载工具类Helper
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";

    private final ExecutorService mThreadExecutor;
    /**
     * Created on the first accepted request. A request is added only after its submit call
     * succeeds.
     */
    private List<DownloadRequest> mRequests;

    public DownloadHelper() {
        mThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Null requests and requests that fail check() are only logged. If submit throws, for example
     * after release() has shut the executor down, the request is dropped silently.
     */
    public void enqueue(DownloadRequest request) {
        if (request != null && request.check()) {
            if (mRequests == null) {
                mRequests = new ArrayList<>();
            }
            try {
                mThreadExecutor.submit(request);
                mRequests.add(request);
            } catch (Exception e) {
                return;
            }
        } else {
            Log.i(TAG, "添加下载任务失败");
        }

    }

    public void release() {
        if (mRequests != null && mRequests.size() > 0) {
            for (DownloadRequest request : mRequests) {
                request.release();
            }
        }
        mThreadExecutor.shutdownNow();
    }

    public static interface OnDownloadListener {

        public void onDownloadProgress(String key, int progress);

        public void onDownliadDone(String key);

        public void onDownloadError(String key);
    }
}
