/*
 * Lets a finished camera HTTP call report back with its call and parsed response.
 */
package com.altavan.driverecorder.camera.cmd;

import retrofit2.Call;

public interface CallbackComplete {

    void onCallbackComplete(Call<LYCamResponse> call, LYCamResponse response);

}
