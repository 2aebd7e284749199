/*
 * Callback that receives a recording time as an int.
 */
package com.altavan.driverecorder.camera;

public interface  RecodeTimeListener {
       void onRecordeTime(int time);
}
