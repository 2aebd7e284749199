/*
 * Uploads a firmware image to a connected drive recorder over HTTP, then sends the camera a
 * follow-up command, reporting each stage to the inherited listener. The public upload first
 * queries battery level and then free disk space, each query running inside the previous one's
 * callback. Only if both checks pass does the private upload post the file as multipart form data
 * to the recorder host. When the upload completes, onUIRequestProgress switches the camera to
 * playback mode and sends command 3013, whose reply decides between onFwSuccess and onFwFail. The
 * OkHttp client is created lazily and reused until release cancels its requests.
 */
package com.altavan.driverecorder.camera.firmware;

import android.content.Context;

import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.model.FirmwareInfoModel;
import com.altavan.driverecorder.model.ProgressRequestBody;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.StrUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public class LyFirmwareUpdate extends FirmwareUpdate {

    /**
     * Name given to the multipart part called "filename", whatever the local file is named.
     */
    private static final String FIRMWARE_NAME = "firmware.bin";
    /**
     * Passed to sendMessage for a successful HTTP response; handlerCustomMsg has no case for it,
     * so it only leads to onFwFinish.
     */
    private static final int CODE_SUCCESS = 0x02;
    /**
     * Created on the first upload(model) and nulled by release, so a later upload builds a fresh
     * client.
     */
    private OkHttpClient mOkHttpClient;
    private DriveRecorder mCamera;

    /**
     * A null camera throws IllegalArgumentException.
     */
    public LyFirmwareUpdate(Context context, DriveRecorder camera) {
        super(context, camera);
        if (camera == null || !(camera instanceof DriveRecorder)) {
            throw new IllegalArgumentException("看这里--->>>camera is not LyCamera");
        }
        mCamera = camera;
    }

    /**
     * A null model fails at once with CODE_FAIL. Otherwise the checks run asynchronously and this
     * method returns before any upload starts.
     */
    @Override
    public void upload(FirmwareInfoModel model) {
        if (model == null) {
            if (mListener != null) {
                mListener.onFwFail(CODE_FAIL);
                mListener.onFwFinish();
            }
            return;
        }

        if (mOkHttpClient == null) {
            this.mOkHttpClient = new OkHttpClient();
        }

        final String fwPath = model.getPath();

        checkCameraStatus(model.size, fwPath);
    }

    /**
     * The battery query runs first and the disk-space query only inside its callback, so they run
     * strictly in order. Each failure reports onFwFail then onFwFinish and ends the chain.
     */
    private void checkCameraStatus(final long fileSize, final String fwPath) {
        mCamera.sendCommand(new DriveRecorder.Command()
                .setCmd(DriveRecorder.LyCmd.GET_BATTERY), new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int type, SCResponse data) {
                if (type == DriveRecorder.CODE_ERROR) {
                    if (mListener != null) {
                        mListener.onFwFail(CODE_FAIL);
                        mListener.onFwFinish();
                    }
                    return;
                }

                int value = StrUtils.str2Int(data.getValue());
                // Only reported values 3 and 4 are rejected as CODE_BATTERY_LOW; any other number
                // passes.
                if(value > 2 && value < 5){
                    if (mListener != null) {
                        mListener.onFwFail(CODE_BATTERY_LOW);
                        mListener.onFwFinish();
                    }
                    return;
                }
                
                mCamera.sendCommand(new DriveRecorder.Command()
                        .setCmd(DriveRecorder.LyCmd.GET_DISK_SPACE), new ISCameraCallBack<SCResponse>() {
                    @Override
                    public void callBack(int type, SCResponse data) {
                        if (type == DriveRecorder.CODE_ERROR) {
                            if (mListener != null) {
                                mListener.onFwFail(CODE_FAIL);
                                mListener.onFwFinish();
                            }
                            return;
                        }

                        long iFreeSpace = 0;
                        try {
                            // A non-numeric free-space reply counts as a general failure, not as
                            // zero space.
                            iFreeSpace = Long.parseLong(data.getValue());
                        } catch (Exception e) {
                            if (mListener != null) {
                                mListener.onFwFail(CODE_FAIL);
                                mListener.onFwFinish();
                            }
                            return;
                        }

                        // Example: fileSize 8000000 with free space 5000000 fails with
                        // CODE_SPACE_LOW.
                        if (fileSize > iFreeSpace || Math.round(iFreeSpace / 1024 / 1024) < 0) {
                            if (mListener != null) {
                                mListener.onFwFail(CODE_SPACE_LOW);
                                mListener.onFwFinish();
                            }
                        } else {
                            // Runs the private File overload on the outer instance once both
                            // checks pass.
                            LyFirmwareUpdate.this.upload(new File(fwPath));
                        }
                    }
                });

            }
        });

    }

    /**
     * Cancels in-flight calls tagged with this instance (the upload request sets tag(this)) before
     * dropping the client.
     */
    @Override
    public void release() {
        super.release();
        if (mOkHttpClient != null) {
            mOkHttpClient.cancel(this);
        }
        mOkHttpClient = null;
    }

    /**
     * onFwStart is reported before the file is checked, so a missing file yields start, fail,
     * finish in that order.
     */
    private void upload(File file) {
        if (mListener != null) {
            mListener.onFwStart();
        }
        if (mListener != null && (file == null || !file.exists())) {
            mListener.onFwFail(CODE_FAIL);
            mListener.onFwFinish();
            return;
        }
        MediaType mediaType = MediaType.parse("application/octet-stream");
        // Sends the file as an octet-stream form part, then wraps the body in ProgressRequestBody
        // with this instance as its progress target.
        RequestBody fileBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("filename", FIRMWARE_NAME, RequestBody.create(mediaType, file))
                .build();

        ProgressRequestBody fileRequestBody = new ProgressRequestBody(fileBody, this);

        Request request = new Request.Builder()
                .url(DriveRecorder.LY_HOST)
                .post(fileRequestBody)
                .tag(this)
                .build();

        // enqueue runs the call asynchronously. Both outcomes are handed to sendMessage as codes
        // instead of calling the listener directly.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                MLog.log("onFailure:");
                if (mListener != null) {
                    sendMessage(CODE_UPDATE_ERROR);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                MLog.log("onResponse:" + response.isSuccessful());
                if (mListener != null) {
                    // Any non-2xx response becomes CODE_FAIL.
                    int code = response.isSuccessful() ? CODE_SUCCESS : CODE_FAIL;
                    sendMessage(code);
                }
            }
        });
    }

    /**
     * Example: 512 of 2048 bytes gives 512*100/2048 = 25. The long division truncates before
     * rounding, and contentLength must be non-zero. On done, the camera step starts before
     * onFwUploadFinish is reported.
     */
    @Override
    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
        if (mListener != null) {
            if (!done) {
                int progress = Math.round(bytesWrite * 100 / contentLength);
                mListener.onFwUploadProgress(progress);
            } else {
                beginUpdate();
                mListener.onFwUploadFinish();
            }
        }
    }

    /**
     * The result of the playback-mode switch is not checked; command 3013 is sent whatever it
     * returns.
     */
    private void beginUpdate() {
        mCamera.changeCameraModel(DriveRecorder.CAMERA_MODEL_PLAYBACK, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int type, SCResponse data) {
                DriveRecorder.Command command = new DriveRecorder.Command()
                        .setCmd(3013);
                mCamera.sendCommand(command, new ISCameraCallBack<SCResponse>() {
                    @Override
                    public void callBack(int type, SCResponse data) {
                        MLog.log("固件3013：" + type + "|" + data);
                        int code;
                        // Only a success reply with a negative state code is a failure. Every
                        // other outcome, including an error type or null data, takes the 384 path
                        // and reports onFwSuccess.
                        if (type == DriveRecorder.CODE_SUCCESS
                                && data != null && data.getStateCode() < 0) {
                            code = CODE_UPDATE_FIAL;
                        } else {
                            code = 384;
                        }
                        if (mListener != null) {
                            if (code == 384) {
                                mListener.onFwSuccess();
                            } else {
                                mListener.onFwFail(code);
                                mListener.onFwFinish();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * After the superclass handling, a non-null listener always gets onFwFinish. Only CODE_FAIL
     * and CODE_UPDATE_ERROR also produce onFwFail, so CODE_SUCCESS ends without a failure.
     */
    @Override
    protected void handlerCustomMsg(int what) {
        super.handlerCustomMsg(what);
        if (mListener == null) return;
        switch (what) {
            case CODE_FAIL:
                mListener.onFwFail(CODE_FAIL);
                break;
            case CODE_UPDATE_ERROR:
                mListener.onFwFail(CODE_UPDATE_ERROR);
                break;
        }
        mListener.onFwFinish();
    }
}
