/*
 * Callback that hands back one integer result.
 */
package com.altavan.driverecorder.camera;

public interface GetTimeInterface {
    void ResultValue(int i);
}
