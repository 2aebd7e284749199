/*
 * Public firmware file details, with getters; getMd5 returns the hash in lowercase form.
 */
package com.altavan.driverecorder.model;

import android.text.TextUtils;

public class FirmwareInfoModel {
    public String fileName;
    public String path;
    public String md5;
    public long size;
    public String version;
    public String desc;

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A null or empty md5 is returned as is. Any other value is lowercased so callers get one
     * consistent case.
     */
    public String getMd5() {
        return TextUtils.isEmpty(md5) ? md5 : md5.toLowerCase();
    }
}
