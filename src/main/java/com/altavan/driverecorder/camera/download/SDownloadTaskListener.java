/*
 * Callbacks that SDownloadTask makes from its worker thread as a download starts, progresses and
 * finishes with a path and an error code.
 */
package com.altavan.driverecorder.camera.download;

public interface SDownloadTaskListener {
    public void onStartDownload();

    public void onProgress(int taskId, int percent, long downloadSize, long totalSize, boolean isFinsh);

    public void onErrorDownload();

    public void onFinishDownload(String finishedPath, int errorCode);
}
