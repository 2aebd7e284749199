/*
 * Android service that downloads firmware files into a firmware folder under the external cache
 * directory, using one DownloadHelper queue. Each start intent carries a FirmwareDownloadModel,
 * which is stored in mDownloadInfos under its local path's hash code. Download callbacks receive
 * that path, so they can find the model again. Progress, completion and failure go out as
 * EventModel events tagged with the camera model, and a finished file is accepted only if its MD5
 * matches the model hash. The service stops itself when its task count falls to zero or when the
 * network listener reports a value other than 1.
 */
package com.altavan.driverecorder.camera.firmware;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.altavan.driverecorder.model.EventModel;
import com.altavan.driverecorder.model.FirmwareDownloadModel;
import com.altavan.driverecorder.protocol.NetWorkRequest.NetWorkConnHelper;
import com.altavan.driverecorder.utils.MD5Utils;

import java.io.File;

/**
 * 固件下载服务
 */
public class FirmwareDownloadService extends Service implements
        DownloadHelper.OnDownloadListener, NetWorkConnHelper.OnNetWorkConnListener {

    private static final String TAG = "下载服务";
    private static final String DIR = "firmware";
    private static final String EX_MODEL = "model";
    private DownloadHelper mDownloadHelper;
    /**
     * Keyed by localPath.hashCode(). An entry is removed when its download finishes or fails,
     * which lets the same path be queued again.
     */
    private SparseArrayCompat<FirmwareDownloadModel> mDownloadInfos;
    private File mFile;
    private EventModel mEventModel;
    /**
     * Counts queued downloads; each done or error callback decrements it.
     */
    private int mTaskCount;
    private NetWorkConnHelper mNetWorkConnHelper;

    public FirmwareDownloadService() {
    }

    /**
     * 添加固件下载
     *
     * @param context
     * @param model
     */
    public static void addDownloadTask(Context context, FirmwareDownloadModel model) {
        // The model must carry a URL, hash, version and file name; the camera model is checked
        // later, when the service builds the path.
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.remoteUrl) || TextUtils.isEmpty(model.hash)
                || TextUtils.isEmpty(model.version) || TextUtils.isEmpty(model.fileName)) {
            Log.i(TAG, "添加固件下载任务失败--->"
                    + String.format("%s|%s|%s|%s|", model.remoteUrl, model.hash,
                    model.version, model.fileName));
            return;
        }
        Log.i(TAG, "添加固件下载任务成功");
        Intent intent = new Intent(context, FirmwareDownloadService.class);
        intent.putExtra(EX_MODEL, model);
        context.startService(intent);
    }

    /**
     * 停止服务
     *
     * @param context
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, FirmwareDownloadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFile = new File(getExternalCacheDir(), DIR);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        mTaskCount = 0;
        mNetWorkConnHelper=new NetWorkConnHelper();
        mNetWorkConnHelper.listener(this,this);
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            FirmwareDownloadModel model = intent.getParcelableExtra(EX_MODEL);
            if (model != null) {
                String localPath = buildLocalPath(model);
                if (TextUtils.isEmpty(localPath)) {
                    Log.i(TAG, "添加下载任务失败：localPath==null");
                    return START_NOT_STICKY;
                }
                if (mDownloadInfos == null) {
                    mDownloadInfos = new SparseArrayCompat<>();
                }

                // A second request for the same local path is ignored while the first is still
                // tracked.
                if (mDownloadInfos.indexOfKey(localPath.hashCode()) < 0) {
                    mDownloadInfos.put(localPath.hashCode(), model);
                    Log.i(TAG, "下载地址--->" + model.remoteUrl);
                    DownloadRequest request = new DownloadRequest(model.remoteUrl, localPath, this);
                    if (mDownloadHelper == null) {
                        mDownloadHelper = new DownloadHelper();
                    }
                    mTaskCount++;
                    mDownloadHelper.enqueue(request);
                } else {
                    Log.i(TAG, "添加下载任务失败：任务已经存在");
                }

            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed, so queued downloads are not restarted automatically.
        return START_NOT_STICKY;
    }

    /**
     * 拼接本地路径
     *
     * @param model
     * @return
     */
    private String buildLocalPath(FirmwareDownloadModel model) {
        if (model == null) {
            return null;
        }
        if (TextUtils.isEmpty(model.cameraModel) || TextUtils.isEmpty(model.version)
                || TextUtils.isEmpty(model.fileName)) {
            return null;
        }
        String cameraModel = model.cameraModel.replace("_", "");
        // Example: cameraModel "AB_1", version "2.0" and fileName "fw.bin" give
        // .../firmware/AB1#2.0#fw.bin, the layout that FirmwareUpdateHelper searches by "model#"
        // prefix and .bin suffix.
        return mFile.getAbsolutePath() + "/" + String.format("%s#%s#%s",
                cameraModel, model.version, model.fileName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadHelper != null) {
            // Cancels every queued request and detaches its listener before the executor is shut
            // down.
            mDownloadHelper.release();
        }
        mNetWorkConnHelper.unListener(this);
        Log.i(TAG, "关闭");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized void onDownloadProgress(String key, int progress) {
        Log.i(TAG, "下载进度：" + key + "||" + progress);
        // The key is the request's local path, so its hash code matches the key stored in
        // onStartCommand.
        FirmwareDownloadModel model = mDownloadInfos.get(key.hashCode());
        if (model == null) {
            return;
        }

        if (mEventModel == null) {
            mEventModel = new EventModel();
        }
        // One EventModel instance is reused for every event, with arg carrying the percentage.
        mEventModel.modelTag = model.cameraModel;
        mEventModel.modelTagId = 19;
        mEventModel.arg = progress;
        mEventModel.send();

    }

    @Override
    public synchronized void onDownliadDone(String key) {
        Log.i(TAG, "下载完成：" + key);
        if (mDownloadInfos != null && !TextUtils.isEmpty(key)) {
            // The entry is removed whether or not the check below succeeds.
            FirmwareDownloadModel model = mDownloadInfos.get(key.hashCode());
            mDownloadInfos.remove(key.hashCode());
            if (model == null) {
                return;
            }
            if (mEventModel == null) {
                mEventModel = new EventModel();
            }
            File file = new File(key);
            //文件不存在，返回失败，不在进行判断
            if (!file.exists()) {
                mEventModel.modelTag = model.cameraModel;
                mEventModel.modelTagId = 19;
                mEventModel.arg = 0;
                mEventModel.send();
                return;
            }
            String md5 = MD5Utils.md5(file);
            //判断md5
            if (TextUtils.isEmpty(model.hash)) {
                return;
            }
            mEventModel.modelTag = model.cameraModel;
            mEventModel.modelTagId = 19;
            // The comparison ignores case. A mismatch deletes the file and reports arg 0; a match
            // reports 100.
            if (model.hash.equalsIgnoreCase(md5)) {
                //md5一致
                Log.i(TAG, "文件md5一致");
                mEventModel.arg = 100;
            } else {
                //md5不一致，删除文件
                file.delete();
                mEventModel.arg = 0;
                Log.i(TAG, "文件md5不一致，已经删除文件");
            }
            mEventModel.send();
        }

        --mTaskCount;
        // Stops the service once every counted download has finished or failed.
        if (mTaskCount <= 0) {
            //没有任务自杀
            Log.i(TAG, "自杀");
            stopSelf();
        }
    }

    @Override
    public synchronized void onDownloadError(String key) {
        Log.i(TAG, "下载失败：" + key);
        FirmwareDownloadModel model = mDownloadInfos.get(key.hashCode());
        mDownloadInfos.remove(key.hashCode());
        if (model != null) {
            if (mEventModel == null) {
                mEventModel = new EventModel();
            }

            mEventModel.modelTag = model.cameraModel;
            mEventModel.modelTagId = 19;
            mEventModel.arg = 0;
            mEventModel.send();
        }

        --mTaskCount;
        if (mTaskCount <= 0) {
            //没有任务自杀
            Log.i(TAG, "自杀");
            stopSelf();
        }
    }

    @Override
    public void onNetWorkConnListener(int networks) {
        // Any network value other than 1 stops the service, and onDestroy then cancels pending
        // downloads.
        if (networks != 1){
            stopSelf();
        }
    }
}
