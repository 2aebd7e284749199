/*
 * Downloads one URL over HTTP into a ".tmp" file next to the target path, reporting start,
 * per-chunk progress and one finish result to an SDownloadTaskListener. Before reading, the
 * content length is compared with free space in a fixed storage folder. The finally block decides
 * the outcome: a temp file whose length differs from the expected size is deleted and reported
 * with a null path. Otherwise the file is renamed and handed to the media scanner. Cancellation is
 * cooperative, through a volatile flag checked between chunks.
 */
package com.altavan.driverecorder.camera.download;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.StrUtils;
import com.altavan.driverecorder.utils.UIUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SDownloadTask implements Runnable {

    private SDownloadTaskListener _listener;
    private String _url;
    private String _localPath;
    /**
     * Error codes passed to onFinishDownload, where 0 means success.
     */
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_ENOSPC = 2;

    /**
     * This is the URL's hashCode, so tasks with equal URLs share an id.
     */
    private int _taskId;
    /**
     * The field is volatile so a cancel() from another thread is seen by the read loop.
     */
    private volatile boolean _isCancel;

    /**
     * @param url  下载地址
     * @param path 本地路径
     */
    public SDownloadTask(String url, String path, SDownloadTaskListener listener) {
        _url = url;
        _localPath = path;
        _taskId = url.hashCode();
        _listener = listener;
    }

    public void cancel() {
        _isCancel = true;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        File file = null;
        long totalSize = 0;
        int errorCode = 0;
        try {
            if (_listener != null) {
                // Called first, so the manager's started count rises even if the URL turns out to
                // be malformed.
                _listener.onStartDownload();
            }
            URL url = new URL(_url);
            Log.d("56324546", "run:  ------------111111----------   " + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            // Any status other than 200 skips the body. The finally block then normally finds no
            // temp file and reports ERROR_UNKNOWN.
            if (conn.getResponseCode() == 200) {
                totalSize = conn.getContentLength();
                // getContentLength returns -1 when the length is unknown or exceeds an int. The
                // header is then parsed as a long, and -1 is kept if parsing fails.
                if (totalSize == -1) {
                    try {
                        String headerField = conn.getHeaderField("Content-Length");
                        totalSize = Long.parseLong(headerField);
                    } catch (Exception e) {
                        totalSize = -1;
                    }
                }
                // 剩余空间不足，不下载，结果在finally中处理
                if (totalSize >= FileUtils.getFreeSize(FileUtils.getSdPath("AKASOCAR/fun"))) {
                    errorCode = ERROR_ENOSPC;
                    // Returning still runs finally, which finds no temp file, keeps ERROR_ENOSPC
                    // and reports a null path.
                    return;
                }
                Log.d("56324546", "run:  ---------------------    文件大小为   " + totalSize / 1024 / 1024 + "MB");
                is = conn.getInputStream();
                bos = new BufferedOutputStream(new FileOutputStream(_localPath + ".tmp"));
                long downloadSize = 0;
                int percent = 0;
                // A 2 KB buffer, with len reused to hold each read's byte count.
                int len = 2 * 1024;
                byte[] buf = new byte[len];
                // The loop stops at end of stream or on cancel. A cancelled file is left short and
                // fails the length check below.
                while ((len = is.read(buf)) > 0 && !_isCancel) {
                    bos.write(buf, 0, len);
                    downloadSize += len;
                    // For example, 3 MB read of 12 MB gives round(0.25 × 100) = 25. When the size
                    // is unknown, the percent stays 0.
                    percent = totalSize > 0 ? Math.round((downloadSize * 1.0f / totalSize) * 100) : 0;
                    if (_listener != null) {
                        _listener.onProgress(_taskId, percent, downloadSize, totalSize, false);
                    }
                }
                bos.flush();
                // 服务器未给出长度时，完整读完即为文件大小
                if (totalSize == -1 && !_isCancel) {
                    totalSize = downloadSize;
                }
                if (_listener != null) {
                    _listener.onProgress(_taskId, percent, downloadSize, totalSize, true);
                }
            }
        } catch (Exception e) {
            // An exception becomes ERROR_UNKNOWN, but the file check below still decides the path
            // that gets reported.
            errorCode = ERROR_UNKNOWN;
            e.printStackTrace();
            Log.i("SDownloadTask", "_taskId:" + _taskId + " || Exception:" + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file check runs on every path, including the early return and exceptions, so
            // each run ends with one onFinishDownload call.
            file = new File(_localPath + ".tmp");
            // For example, expecting 1000 bytes but having written 600 deletes the file. A success
            // code becomes ERROR_UNKNOWN, while an existing code such as ERROR_ENOSPC is kept.
            if (!file.exists() || file.length() != totalSize) {
                Log.d("56324546", "run:  ------------------    删除掉了");
                file.delete();
                if (errorCode == 0) {
                    errorCode = ERROR_UNKNOWN;
                }
                Log.i("SDownloadTask", "_taskId:" + _taskId + " || 文件长度不一样，删除 url：" + _localPath + ".tmp");
                if (_listener != null) {
                    _listener.onFinishDownload(null, errorCode);
                }
            } else {
                Log.d("56324546", "run:  ------------------    没有删除掉");
                // The path from StrUtils.replaceMOV, not _localPath, is the one renamed to,
                // reported and scanned.
                String path = StrUtils.replaceMOV(_localPath);
                file.renameTo(new File(path));
                if (_listener != null) {
                    _listener.onFinishDownload(path, errorCode);
                }
                // The file is registered with the media scanner so it can appear in media queries.
                MediaScannerConnection.scanFile(UIUtils.getContext(), new String[]{path}, null, null);
            }
        }
    }
}
