/*
 * Downloads one URL to a local file on a worker thread, writing first into a temporary file named
 * with a fixed suffix. The temporary file is renamed to the final path only when the stream ends
 * without cancellation. A partial temporary file left by an earlier run is resumed with an HTTP
 * Range request, and the server's reply decides whether to resume or start over. Progress,
 * completion and errors go to the listener with the final local path as key, and release() stops
 * the copy loop and detaches the listener.
 */
package com.altavan.driverecorder.camera.firmware;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 下载Request
 */
public class DownloadRequest implements Runnable {

    private static final String MARK = ".bstmp";
    private static final String TAG = "DownloadRequest";

    /**
     * Final path plus MARK; a non-empty file at this path at start is treated as a partial
     * download to resume.
     */
    private String mTmpLocalPath;
    private String mRemoteUrl;
    private String mLocalPath;
    private DownloadHelper.OnDownloadListener mListener;
    /**
     * Set by release() and checked after each read; once set, the temporary file is kept and no
     * done callback fires.
     */
    private boolean isJump;
    /**
     * Last reported percentage, so the listener hears each value only when it changes.
     */
    private int mOldProgress;

    public DownloadRequest(String url, String localPath, DownloadHelper.OnDownloadListener listener) {
        this.mRemoteUrl = url;
        this.mLocalPath = localPath;
        mTmpLocalPath = mLocalPath + MARK;
        this.mListener = listener;
    }

    /**
     * 检查参数
     */
    public boolean check() {
        if (TextUtils.isEmpty(mRemoteUrl) || TextUtils.isEmpty(mLocalPath)) {
            return false;
        }
        return true;
    }

    /**
     * 释放资源
     */
    public void release() {
        isJump = true;
        this.mListener = null;
    }

    @Override
    public void run() {
        try {
            //先对有没有临时文件进行判断
            File file = new File(mTmpLocalPath);
            long startPosition = 0;
            // A missing or empty temporary file has length 0, so the download starts at byte 0.
            if (file.length() > 0) {
                //大于0，说明是进行断点下载
                Log.i(TAG, "断点下载：" + file.length());
                startPosition = file.length();
            } else {
                Log.i(TAG, "正常下载");
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(mRemoteUrl).openConnection();
            //设置断点下载的标志
            if (startPosition > 0) {
                //需要下载的范围
                conn.setRequestProperty("RANGE", "bytes=" + startPosition + "-");
            }
            long contenLength = 0;
            try {
                // A missing or non-numeric header throws here and leaves the length at 0, which
                // turns off progress reporting in save().
                contenLength = Long.valueOf(conn.getHeaderField("content-length"));
            } catch (Exception e) {
            }
            Log.i(TAG, "状态码:" + conn.getResponseCode() + "|" + contenLength);

            int responseCode = conn.getResponseCode();
            if (responseCode >= 400) {
                if (mListener != null) {
                    mListener.onDownloadError(mLocalPath);
                }
                return;
            }
            //重新判断是下载还是断点续传
            if (responseCode != 206) {
                //返回206，说明断点下载,否则重新下载
                //删除文件，然后在重新创建
                file.delete();
                startPosition = 0;
            }

            InputStream is = conn.getInputStream();
            save(is, mRemoteUrl, mTmpLocalPath, startPosition, contenLength);

        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onDownloadError(mLocalPath);
            }
        }
    }

    /**
     * 保存数据
     *
     * @param is            输入流
     * @param url           下载的路径
     * @param filePath      保存的路径
     * @param startPosition 开始的位置
     * @param contenLength  总的长度
     */
    private void save(InputStream is, final String url, final String filePath,
                      final long startPosition, final long contenLength) {

        FileChannel outputChannel = null;
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(filePath, "rw");
            outputChannel = accessFile.getChannel();
            // Writing starts at the resume offset, so the bytes already on disk before it are
            // kept.
            outputChannel.position(startPosition);

            byte[] buffer = new byte[5];
            int dataSize = 0;
            int downloadSize = 0;
            while ((dataSize = is.read(buffer)) != -1) {
                if (isJump) {
                    break;
                }
                downloadSize += dataSize;
                // 把数据写入文件
                outputChannel.write(ByteBuffer.wrap(buffer, 0, dataSize));
                if (mListener != null && contenLength > 0) {
                    // The percentage counts only the bytes read in this call against the content
                    // length; for example, 50 of 200 bytes gives 25.
                    int progress = Math.round(downloadSize * 100L / contenLength);

                    if (mOldProgress != progress) {
                        mListener.onDownloadProgress(mLocalPath, progress);
                    }
                    mOldProgress = progress;
                }
            }
            if (!isJump) {
                // The rename happens only when the stream ended without cancellation; a cancelled
                // run leaves the temporary file for a later resume.
                new File(filePath).renameTo(new File(mLocalPath));

                if (mListener != null) {
                    mListener.onDownliadDone(mLocalPath);
                }
            }
            Log.i(TAG, "下载完成：");
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onDownloadError(mLocalPath);
            }
        } finally {
            try {
                is.close();
                if (outputChannel != null) {
                    outputChannel.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
