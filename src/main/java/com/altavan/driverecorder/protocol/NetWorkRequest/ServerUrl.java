/*
 * Endpoint constants built on a host taken from a system property, with a built-in default when it
 * is unset.
 */
package com.altavan.driverecorder.protocol.NetWorkRequest;

/***
 * 服务器地址集合
 */
public interface ServerUrl {
    /**
     * The paths below are appended directly, so the host value needs a trailing slash.
     */
    String HOST = System.getProperty("driverecorder.server.url", "https://api.recorder.example:9099/");

    /***
     * 服务器时间戳
     */
    String SERVER_TIME_GET = HOST + "api/commons/timestamp";

    /***
     * 检查固件升级
     */
    String CHECKUPDATE_FIRMWARE_GET = HOST+"api/firmware/download";

    /***
     * 获取各个参数
     */
    String CAMERA_PARAM_GET = HOST+"api/driver/sync";



}
