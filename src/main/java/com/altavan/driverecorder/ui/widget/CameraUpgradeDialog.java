/*
 * Dialog that shows a pending firmware's size, version and description, and sends the firmware to
 * the recorder through LyFirmwareUpdate when confirmed. The dialog registers itself as the upload
 * listener in its constructor. Its callbacks switch the cancel icon, confirm button and progress
 * bar between the idle and uploading states. While an upload runs the dialog cannot be cancelled;
 * success dismisses it and failure restores the idle controls. dismiss also releases the updater,
 * and the views bound in onCreate are unbound when the window detaches.
 */
package com.altavan.driverecorder.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdate;
import com.altavan.driverecorder.camera.firmware.LyFirmwareUpdate;
import com.altavan.driverecorder.model.FirmwareInfoModel;
import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.ToastTool;
import com.altavan.driverecorder.utils.Tools;

/**
 * <p>
 * Description：升级摄像头dialog
 * </p>
 */
public class CameraUpgradeDialog extends Dialog implements FirmwareUpdate.OnFirmwareUpdateListener {

    ProgressBar mProgressBar;
    Button mConfirmBtn;
    ScrollView mScrollView;
    View moreView;
    TextView fileSizeTextview;
    TextView mVersionTv;
    TextView mDescTv;
    View mCancelView;


    private LyFirmwareUpdate mLyFirmwareUpdate;
    private FirmwareInfoModel mFirmware;
    private Unbinder mUnbinder;

    public CameraUpgradeDialog(Context context) {
        this(context, 0);
    }

    public CameraUpgradeDialog(Context context, int theme) {
        super(context, R.style.TransparentDialogStyle);
        // The updater is built once per dialog around the DriveRecorder singleton, and dismiss
        // releases it.
        mLyFirmwareUpdate = new LyFirmwareUpdate(context, DriveRecorder.getInstance());
        mLyFirmwareUpdate.setOnFirmwareUpdateListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.view_camear_upgrade_dialog);
        // Views exist only after this point, so setFirmware must be called after the dialog has
        // been created or its text views are still null.
        mUnbinder = ButterKnife.bind(this, this);
    }

    public void setFirmware(FirmwareInfoModel firmware) {
        mFirmware = firmware;
        // A null firmware is stored and leaves the texts unchanged; confirming afterwards passes
        // null to upload.
        if (mFirmware == null) {
            return;
        }
        fileSizeTextview.setText(getContext().getString(R.string.fw_size) + ":"
                + FileUtils.FormetFileSize(firmware.getSize()));
        mVersionTv.setText(getContext().getString(R.string.newfw_version) + ":"
                + firmware.getVersion());
        mDescTv.setText(firmware.getDesc());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The more indicator is shown only when Tools.canscroll returns true for the scroll view
        // once the window has focus. Nothing here hides it again.
        if (hasFocus && Tools.canscroll(mScrollView)) {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            // Hide the close icon and block back-cancel while uploading; onFwFail undoes all four
            // of these changes.
            mCancelView.setVisibility(View.GONE);
            setCancelable(false);
            mLyFirmwareUpdate.upload(mFirmware);
            mConfirmBtn.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_cancel) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismissal, including the one from onFwSuccess, so the updater is
        // released once the upload completes.
        mLyFirmwareUpdate.release();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mUnbinder.unbind();
    }

    @Override
    public void onFwStart() {
        MLog.log("开始上传固件");
    }

    @Override
    public void onFwSuccess() {
        MLog.log("上传固件成功>>>");
        dismiss();
        ToastTool.showShort(getContext(), R.string.upload_finish);
    }

    @Override
    public void onFwFail(int reason) {
        MLog.log("上传固件失败>>>");
        // Restores the idle state so the user can retry or close.
        setCancelable(true);
        mCancelView.setVisibility(View.VISIBLE);
        mConfirmBtn.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFwFinish() {
        MLog.log("上传固件完成>>>");
    }

    @Override
    public void onFwUploadProgress(int percent) {
        MLog.log("上传固件进度>>>" + percent);
        // percent is applied unchanged as the progress bar's value.
        mProgressBar.setProgress(percent);
    }

    @Override
    public void onFwUploadFinish() {
    }
}
