/*
 * Callback for horizontal touch movement on a stream player, with an integer amount.
 */
package com.altavan.driverecorder.interfaces;

public interface SStreamPlayerTouchListener {
    void touchToRight(int value);

    void touchToLeft(int value);
}
