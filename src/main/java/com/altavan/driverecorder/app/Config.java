package com.altavan.driverecorder.app;

/**
 * Runtime settings; CAMERA_IP can be overridden by a system property.
 */
public class Config {

    public static final boolean DEBUG = Boolean.parseBoolean("false");

    /** 记录仪地址: the camera address, setting driverecorder.camera.ip */
    public static final String CAMERA_IP = System.getProperty("driverecorder.camera.ip", "192.168.1.254");
}
