/*
 * Callback for horizontal touch movement on a player, with an integer amount.
 */
package com.altavan.driverecorder.interfaces;

public interface PlayerTouchListener {
    void touchToRight(int value);

    void touchToLeft(int value);
}
