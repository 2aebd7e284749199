/*
 * Single callback asking the implementer to refresh a stream.
 */
package com.altavan.driverecorder.interfaces;

public interface OnRefreshStreamListener {
     void refreshStream();
}
