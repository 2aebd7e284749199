/*
 * Generic callback that delivers a status code with typed data.
 */
package com.altavan.driverecorder.camera;

public interface ISCameraCallBack<T> {
    void callBack(int code, T data);
}
