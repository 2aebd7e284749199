/*
 * Mutable holder for camera state shown by the app: the recording flag and time, camera mode,
 * firmware and version strings, a settings map and a string-keyed parameter table. Each setter
 * stores the given value or reference in its field.
 */
package com.altavan.driverecorder.camera;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Map;

/**
 * 摄像头显示的基本信息
 */
public class SCameraInfo {
    private boolean isRecorde;
    private int cameraModel;
    private int recordetime;
    private String  fwVersion;
    private String[] cameraVersions;
    /**
     * Keyed by key.hashCode(), so two different keys with equal hash codes share one slot and
     * overwrite each other.
     */
    private SparseArray<String> mPamars = new SparseArray<>();
    private String cameraVersion;
    private Map<String, String> settingValue;

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    /**
     * A null or empty key throws NullPointerException. An unknown key returns null.
     */
    public String getParam(String key){
        if(TextUtils.isEmpty(key)){
            throw new NullPointerException("key is empty");
        }
        return mPamars.get(key.hashCode());
    }
    /**
     * Same hash-code keying and empty-key check as getParam; a repeated key replaces the earlier
     * value.
     */
    public void putParam(String key,String value){
        if(TextUtils.isEmpty(key)){
            throw new NullPointerException("key is empty");
        }
       mPamars.put(key.hashCode(),value);
    }

    public Map<String, String> getSettingValue() {
        return settingValue;
    }

    /**
     * Keeps the caller's map itself, so later changes by the caller show up here.
     */
    public  void setSettingValue(Map<String, String> settingvalues){
        this.settingValue = settingvalues;
    }

    public int getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(int cameraModel) {
        this.cameraModel = cameraModel;
    }

    public boolean isRecorde() {
        return isRecorde;
    }

    public void setRecorde(boolean recorde) {
        isRecorde = recorde;
    }

    public void setRecordetime(int recordetime) {
        this.recordetime = recordetime;
    }

    public int getRecordetime() {
        return recordetime;
    }

    public String[] getCameraVersions() {
        return cameraVersions;
    }

    public void setCameraVersions(String[] cameraVersions) {
        this.cameraVersions = cameraVersions;
    }

    public String getCameraVersion() {
        return cameraVersion;
    }

    public void setCameraVersion(String cameraVersion) {
        this.cameraVersion = cameraVersion;
    }
}
