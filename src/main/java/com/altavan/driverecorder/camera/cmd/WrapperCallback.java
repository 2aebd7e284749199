/*
 * Adapts a Retrofit callback for LYCamResponse calls into two optional hooks: a response listener
 * told of success or error, and a completion hook that runs after it with the call and the body,
 * or null on failure.
 */
package com.altavan.driverecorder.camera.cmd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WrapperCallback implements Callback<LYCamResponse> {
    private SJCamResponseListener<SJCamResponse> mListener;
    private CallbackComplete mCallbackComplete;

    public WrapperCallback(SJCamResponseListener<SJCamResponse> listener, CallbackComplete complete) {
        mListener = listener;
        mCallbackComplete = complete;
    }

    @Override
    public void onResponse(Call<LYCamResponse> call, Response<LYCamResponse> response) {
        if (mListener != null) {
            // Retrofit leaves body() null for unsuccessful HTTP codes or an empty body, so both
            // cases reach onResponseError, while the completion hook still gets the null body.
            if (response.body() != null) {
                mListener.onResponseSuccess(response.body());
            } else {
                mListener.onResponseError();
            }
        }
        if (mCallbackComplete != null) {
            mCallbackComplete.onCallbackComplete(call, response.body());
        }
    }

    @Override
    public void onFailure(Call<LYCamResponse> call, Throwable t) {
        t.printStackTrace();
        if (mListener != null) {
            mListener.onResponseError();
        }
        if (mCallbackComplete != null) {
            mCallbackComplete.onCallbackComplete(call, null);
        }
    }
}
