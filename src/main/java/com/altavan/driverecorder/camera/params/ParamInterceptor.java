/*
 * Base for filters over ParamSubItem: subclasses implement onParams to return a boolean verdict
 * for each item. They may use the camera model and firmware version given at construction.
 */
package com.altavan.driverecorder.camera.params;

public abstract class ParamInterceptor {
    private String cameraModel;
    private String firVersion;

    /**
     * 拦截器
     *
     * @param cameraModel 摄像机型号
     * @param firVersion  固件版本号
     */
    public ParamInterceptor(String cameraModel, String firVersion) {
        this.cameraModel = cameraModel;
        this.firVersion = firVersion;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public String getFirVersion() {
        return firVersion;
    }

    /**
     * Leaves the model and version null.
     */
    public ParamInterceptor() {
    }

    /**
     * 过滤参数内容
     */
    public abstract boolean onParams(ParamSubItem paramSubItem);
}
