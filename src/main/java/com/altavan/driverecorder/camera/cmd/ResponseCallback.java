/*
 * Receives each non-null parsed camera response from a finished command.
 */
package com.altavan.driverecorder.camera.cmd;

public interface ResponseCallback {

    void onResponseCallback(LYCamResponse response);

}
