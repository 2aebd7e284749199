/*
 * Callback receiving a single boolean through its isFinish method for a stream player.
 */
package com.altavan.driverecorder.interfaces;

public interface SStreamPlayerChangeListener {
    void isFinish(boolean b);
}
