/*
 * Computes MD5 digests of UTF-8 strings and of files as lowercase hex, and Base64-encodes strings
 * onto a single line.
 */
package com.altavan.driverecorder.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String md5(String str) {
        return hex(digest().digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /** 文件MD5, 读取失败为null */
    public static String md5(File file) {
        // A fresh MessageDigest per call means calls on different threads share no state.
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            // Reads in 8 KB chunks, so large files never sit whole in memory.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }

    public static String enBase64(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits, with negative bytes shown unsigned: 0x0a gives
            // "0a", and a 16-byte digest gives 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
