/*
 * Callback receiving a single boolean through its isFinish method for a player.
 */
package com.altavan.driverecorder.interfaces;

public interface PlayerChangeListener {
    void isFinish(boolean b);
}
