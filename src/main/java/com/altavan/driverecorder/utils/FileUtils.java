/*
 * File helpers for the app's folders under external storage, existence checks, deletion, size text
 * and free space.
 */
package com.altavan.driverecorder.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** 外部存储下的目录(不存在则创建), 结尾不带"/" */
    public static String getSdPath(String relDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), relDir);
        // The result of mkdirs is not checked, so the path comes back even if the directory could
        // not be created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 本地视频目录 */
    public static String getMediaPath() {
        return getSdPath("AKASOCAR/fun");
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole string comes back.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** 字节数 -> "1.50MB" 等 */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each tier divides by 1024 and keeps two decimals. For example, 1572864 gives "1.50MB"
        // and 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    public static String parseFileSize(long size) {
        return FormetFileSize(size);
    }

    /** 可用空间, 字节 */
    public static long getFreeSize(String path) {
        return new File(path).getUsableSpace();
    }
}
