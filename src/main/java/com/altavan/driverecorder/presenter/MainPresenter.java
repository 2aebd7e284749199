/*
 * Checks for firmware updates as soon as it is constructed. For each camera the helper has stored,
 * it sends one request with that camera's model and version. It stores every firmware record that
 * comes back and reports network status 1 on success or 0 on error to the view. All requests are
 * tagged with the presenter, so release can cancel the ones still pending and drop the view.
 */
package com.altavan.driverecorder.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altavan.driverecorder.camera.firmware.FirmwareUpdateHelper;
import com.altavan.driverecorder.model.CameraModel;
import com.altavan.driverecorder.model.FirmwareModel;
import com.altavan.driverecorder.presenter.impl.MainView;
import com.altavan.driverecorder.protocol.NetWorkRequest.SNetListener;
import com.altavan.driverecorder.protocol.NetWorkRequest.SNetWorkProtocol;
import com.altavan.driverecorder.protocol.NetWorkRequest.SNetWorkRequest;
import com.altavan.driverecorder.protocol.NetWorkRequest.ServerUrl;

import java.util.List;

/**
 * 首页：检查固件更新
 */
public class MainPresenter {

    /**
     * Not final, because release sets it to null; both callbacks check for null so a late response
     * does nothing.
     */
    private MainView mView;
    private final FirmwareUpdateHelper mFirmwareUpdateHelper;

    public MainPresenter(Context context, MainView view) {
        mView = view;
        mFirmwareUpdateHelper = new FirmwareUpdateHelper(context);
        // Requests start inside the constructor; no separate start call exists.
        checkFirmware();
    }

    /**
     * 检查固件更新：连接过的每台车机问一次服务器，存下更新的固件信息
     */
    private void checkFirmware() {
        List<CameraModel> cameras = mFirmwareUpdateHelper.getAllCameraInfo();
        // With no stored cameras, nothing is sent and the view gets no status at all.
        if (cameras == null) {
            return;
        }
        for (CameraModel camera : cameras) {
            SNetWorkRequest<List<FirmwareModel>> request = new SNetWorkRequest<>(ServerUrl.CHECKUPDATE_FIRMWARE_GET,
                    new SNetListener<List<FirmwareModel>>() {
                        @Override
                        public void onResponse(List<FirmwareModel> firmwareModels) {
                            // Each camera's reply is handled on its own, so with several cameras
                            // the view can get several status calls, mixing 1 and 0.
                            if (firmwareModels != null) {
                                for (FirmwareModel model : firmwareModels) {
                                    mFirmwareUpdateHelper.putFirmwareInfo(model);
                                }
                            }
                            if (mView != null) {
                                mView.onNetWorkStatus(1);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (mView != null) {
                        mView.onNetWorkStatus(0);
                    }
                }
            });
            // The presenter itself is the tag that release cancels by.
            request.addParam("model", camera.model).addParam("version", camera.version).setTag(this).send();
        }
    }

    public void release() {
        mView = null;
        SNetWorkProtocol.getSNetWorkProtocol().cancel(this);
    }
}
