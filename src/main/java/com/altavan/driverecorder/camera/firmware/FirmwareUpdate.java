/*
 * Abstract base for firmware upgrades that report progress through UIProgressRequestListener.
 * check() asks FirmwareUpdateHelper whether a newer firmware file is already stored for a camera
 * model and version. Subclasses implement upload() to send it, and they report progress and
 * results to the OnFirmwareUpdateListener, using the CODE_ values for failures.
 */
package com.altavan.driverecorder.camera.firmware;

import android.content.Context;
import android.text.TextUtils;

import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.model.FirmwareInfoModel;
import com.altavan.driverecorder.ui.UIProgressRequestListener;

/**
 * 固件升级（UI进度）
 */
public abstract class FirmwareUpdate extends UIProgressRequestListener {

    private Context mContext;

    /**
     * 通信失败
     */
    public static final int CODE_FAIL = 0x180;
    /**
     * 电量过低
     */
    public static final int CODE_BATTERY_LOW = 0x181;
    /**
     * 空间不不够
     */
    public static final int CODE_SPACE_LOW = 0x182;
    /**
     * 升级失败
     */
    public static final int CODE_UPDATE_FIAL = 0x183;
    /**
     * 通信错误
     */
    public static final int CODE_UPDATE_ERROR = 0x184;

    /**
     * Protected so that subclasses can report progress and results; it is null until set.
     */
    protected OnFirmwareUpdateListener mListener;

    public FirmwareUpdate(Context context, DriveRecorder cameraSDK) {
        this.mContext = context;
    }

    /**
     * 检查更新
     *
     * @param model
     * @return
     */
    public FirmwareInfoModel check(String model, String version) {
        // An empty model or version returns null without touching storage. A new helper is built
        // on each call and reads the same preferences and folder.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)) {
            return null;
        }
        FirmwareUpdateHelper helper = new FirmwareUpdateHelper(mContext);
        FirmwareInfoModel infoModel = helper.checkFirmwareUpdate(model, version);
        return infoModel;
    }

    /**
     * 升级
     */
    public abstract void upload(FirmwareInfoModel model);

    @Override
    public void release() {
        // The listener and context are cleared, so check() must not be called after release().
        super.release();
        mListener = null;
        mContext = null;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnFirmwareUpdateListener(OnFirmwareUpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置监听接口
     */
    public interface OnFirmwareUpdateListener {
        void onFwStart();

        void onFwUploadProgress(int progress);

        void onFwUploadFinish();

        void onFwFinish();

        void onFwSuccess();

        void onFwFail(int code);
    }
}
