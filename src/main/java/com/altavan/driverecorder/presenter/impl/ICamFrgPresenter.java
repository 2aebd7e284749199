/*
 * Callback contract for a camera fragment to report a count change and a camera connection.
 */
package com.altavan.driverecorder.presenter.impl;

public interface ICamFrgPresenter {

    void onFrgCountChange(int count);

    void onConnectionCam();

}
