/*
 * Holds one public static string that any code may read or reassign.
 */
package com.altavan.driverecorder.factory;

public class Constant {
    /** 当前连接的相机型号 */
    public static String CAMERA_MODEL = "";
}
