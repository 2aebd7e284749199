/*
 * Per-request outcome callback: a body on success, otherwise a bare error signal.
 */
package com.altavan.driverecorder.camera.cmd;

public interface SJCamResponseListener<T> {

    void onResponseSuccess(T body);

    void onResponseError();

}
