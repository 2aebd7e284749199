/*
 * Callback for a clicked action, with its id, position and extra arguments.
 */
package com.altavan.driverecorder.interfaces;

public interface IActionClickCallBack {
    void onActionClick(int id, int position, Object... objects);
}
