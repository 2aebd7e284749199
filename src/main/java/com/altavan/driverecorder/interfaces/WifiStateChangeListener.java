/*
 * Receives the camera connect and disconnect events that WifiStateHelper reports.
 */
package com.altavan.driverecorder.interfaces;

public interface WifiStateChangeListener {
    void disconnect();

    void connect();
}
