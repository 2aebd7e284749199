/*
 * An empty class with no fields or methods, so it holds no GPS data itself.
 */
package com.altavan.driverecorder.gpsparser;

public class GPSModel {
}
