/*
 * Plain holder pairing a camera model string with its version string.
 */
package com.altavan.driverecorder.model;

public class CameraModel {

    public CameraModel(String model, String version) {
        this.model = model;
        this.version = version;
    }
    public CameraModel(){}

    public String model;
    public String version;

}
