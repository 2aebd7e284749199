/*
 * View callback that receives an integer network status value.
 */
package com.altavan.driverecorder.presenter.impl;

public interface MainView {

    void onNetWorkStatus(int netWorkStatus);

}
