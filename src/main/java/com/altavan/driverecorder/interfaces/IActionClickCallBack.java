package com.altavan.driverecorder.interfaces;

public interface IActionClickCallBack {
    void onActionClick(int id, int type, Object... objects);
}
