/*
 * Sends numbered commands to the camera over HTTP through a Retrofit proxy, either blocking the
 * caller or queuing with a per-call listener. Each call is kept in a shared list while in flight
 * so that release can cancel it; synchronous calls and the media listing leave the list when they
 * finish. Non-null parsed responses are also forwarded to one optional ResponseCallback. A lazily
 * created thread pool runs caller-supplied work until release shuts it down.
 */
package com.altavan.driverecorder.camera.cmd;

import com.altavan.driverecorder.app.Config;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 相机HTTP命令，支持同步与异步调用
 */
public class LYCameraProtocol implements CallbackComplete {
    /**
     * camera host ip
     */
    public static final String CAM_HOST_IP = Config.CAMERA_IP;
    /**
     * camera host location
     */
    public static final String CAM_HOST = "http://" + CAM_HOST_IP + "/";
    /**
     * camera event port
     */
    public static final int CAM_EVENT_PORT = 3333;

    /**
     * Public and not final, so other code can reassign these stream and photo URLs at runtime.
     */
    public static String URL_VIDEO = "rtsp://" + Config.CAMERA_IP + ":554/xxx.mp4";

    public static String URL_PHOTO = "http://" + Config.CAMERA_IP + ":8192";

    /**
     * Timeouts in seconds, applied to every request made through this protocol.
     */
    private static final int CONNECT_TIMEOUT = 5;
    private static final int READ_TIMEOUT = 10;

    private final LYCameraApi mCameraApi;
    /**
     * Copy-on-write so that network threads can remove finished calls while release iterates over
     * the list.
     */
    private List<Call> mCalls;
    private ResponseCallback mResponseCallback;
    private ExecutorService mThreadPool;

    public LYCameraProtocol() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Retrofit asks converter factories in the order they were added, so
        // LYCameraResponseConverterFactory is tried before ScalarsConverterFactory for every
        // return type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CAM_HOST)
                .addConverterFactory(LYCameraResponseConverterFactory.create())
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        mCameraApi = retrofit.create(LYCameraApi.class);
        mCalls = new CopyOnWriteArrayList<>();
    }

    public void setResponseCallback(ResponseCallback callback) {
        mResponseCallback = callback;
    }

    public void execute(Runnable runnable) {
        // The pool is created on first use and is not recreated after release, so work submitted
        // after shutdownNow is rejected with RejectedExecutionException.
        if (mThreadPool == null) {
            mThreadPool = Executors.newCachedThreadPool();
        }
        mThreadPool.execute(runnable);
    }

    /**
     * 同步获取相应值
     *
     * @param options =http://192.168.xx.xx/?custom=1&cmd=1
     */
    public LYCamResponse sendCmd(Map<String, String> options) {
        Call<LYCamResponse> call = mCameraApi.sendCmd(options);
        return getLYCamResponse(call);
    }

    /**
     * 同步获取相应值
     *
     * @param cmd =http://192.168.xx.xx/?custom=1&cmd=1
     */
    public LYCamResponse sendCmd(int cmd) {
        Call<LYCamResponse> call = mCameraApi.sendCmd(cmd);
        return getLYCamResponse(call);
    }

    /**
     * 同步获取相应值
     *
     * @param cmd
     * @param par =http://192.168.xx.xx/?custom=1&cmd=2001&par=xxx
     */
    public LYCamResponse sendCmdWithPar(int cmd, Object par) {
        Call<LYCamResponse> call = mCameraApi.sendCmdWithPar(cmd, par);
        return getLYCamResponse(call);
    }

    /**
     * 同步获取相应值
     *
     * @param cmd
     * @param str =http://192.168.xx.xx/?custom=1&cmd=3002&str=xxx
     */
    public LYCamResponse sendCmdWithStr(int cmd, String str) {
        Call<LYCamResponse> call = mCameraApi.sendCmdWithStr(cmd, str);
        return getLYCamResponse(call);
    }

    /**
     * Blocks the calling thread for the whole request, so it belongs on a worker thread such as
     * one given to execute. The call is tracked before it runs so that release can cancel it
     * mid-flight.
     */
    private LYCamResponse getLYCamResponse(Call<LYCamResponse> call) {
        try {
            mCalls.add(call);
            Response<LYCamResponse> response = call.execute();
            // A non-2xx reply has a null body, so it is returned as null and is not forwarded to
            // the ResponseCallback.
            onCallbackComplete(call, response.body());
            return response.body();
        } catch (Exception e) {
            // Network errors and cancellation by release end here: the call is untracked and the
            // method returns null.
            e.printStackTrace();
            mCalls.remove(call);
        }
        return null;
    }

    /**
     * 异步获取相应值
     *
     * @param options =http://192.168.xx.xx/?custom=1&cmd=1
     */
    public void sendCmd(Map<String, String> options, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> call = mCameraApi.sendCmd(options);
        addCallAndEnqueue(call, listener);
    }

    /**
     * 异步获取相应值
     *
     * @param cmd =http://192.168.xx.xx/?custom=1&cmd=1
     */
    public void sendCmd(int cmd, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> call = mCameraApi.sendCmd(cmd);
        addCallAndEnqueue(call, listener);
    }

    /**
     * 异步获取相应值
     *
     * @param cmd
     * @param par =http://192.168.xx.xx/?custom=1&cmd=2001&par=xxx
     */
    public void sendCmdWithPar(int cmd, Object par, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> call = mCameraApi.sendCmdWithPar(cmd, par);
        addCallAndEnqueue(call, listener);
    }

    /**
     * 异步获取相应值
     *
     * @param cmd
     * @param str =http://192.168.xx.xx/?custom=1&cmd=3002&str=xxx
     */
    public void sendCmdWithStr(int cmd, String str, SJCamResponseListener<SJCamResponse> listener) {
        Call<LYCamResponse> call = mCameraApi.sendCmdWithStr(cmd, str);
        addCallAndEnqueue(call, listener);
    }

    /**
     * 获取文件列表
     *
     * @param type =http://192.168.xx.xx/DCIM/123
     */
    public void getMediaList(String type, final SJCamResponseListener<String> listener) {
        Call<String> mediaList = mCameraApi.getMediaList(type);
        mCalls.add(mediaList);
        mediaList.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (listener != null) {
                    // The raw listing text reaches the listener only on a 2xx status; any other
                    // status reports an error.
                    if (response.isSuccessful()) listener.onResponseSuccess(response.body());
                    else listener.onResponseError();
                }
                mCalls.remove(call);
            }

            // Also reached when release cancels a pending listing, so its listener then sees
            // onResponseError.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (listener != null) {
                    listener.onResponseError();
                }
                mCalls.remove(call);
            }
        });
    }

    private void addCallAndEnqueue(Call call, SJCamResponseListener listener) {
        // WrapperCallback receives the listener plus this protocol as its CallbackComplete.
        call.enqueue(new WrapperCallback(listener, this));
        mCalls.add(call);
    }

    /**
     * Cancels every tracked call and shuts the pool down with interrupts. The Retrofit proxy stays
     * usable, so commands sent afterwards still run and are tracked again.
     */
    public void release() {
        if (mCalls != null) {
            for (Call call : mCalls) {
                call.cancel();
            }
            mCalls.clear();
        }

        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
    }

    @Override
    public void onCallbackComplete(Call<LYCamResponse> call, LYCamResponse response) {
        // The call is untracked whatever the response, so a completed call with an empty body does
        // not stay in the list; only non-null responses reach the shared callback.
        mCalls.remove(call);
        if (mResponseCallback != null && response != null) {
            mResponseCallback.onResponseCallback(response);
        }
    }

}
