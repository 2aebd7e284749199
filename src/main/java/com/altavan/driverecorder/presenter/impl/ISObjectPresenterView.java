/*
 * Generic view callback that receives either a result of type T or an integer failure code.
 */
package com.altavan.driverecorder.presenter.impl;

public interface ISObjectPresenterView<T> {

    void onObjSuccess(T t);

    void onObjFail(int netWorkError);
}
