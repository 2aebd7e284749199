/*
 * Provides a random nonce generator and a native signing call that comes from a library loaded
 * once, when the class is initialized.
 */
package com.altavan.driverecorder.protocol.NetWorkRequest;

import java.security.SecureRandom;
import java.util.Random;

/*** 服务器签名算法
 */
public class JFHttpProtocol {

    private static final String RANDOM_STR = "S38a0bcBde5E1fghi7jAkl4mnoDpq2rDstuvw6x9Uyz";

    static {
        // The load runs once during class initialization, and getSign can only be called after it
        // succeeds.
        System.loadLibrary("libJFHttpProtocol");
    }

    // nonce生成，应用方自行处理
    public static String getRandomString(int length) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from RANDOM_STR, so a length of 6 gives six
            // characters from that pool and a length of 0 gives an empty string.
            int number = random.nextInt(RANDOM_STR.length());
            sb.append(RANDOM_STR.charAt(number));
        }
        return sb.toString();
    }

    // 设置签名方法，传入timestamp（当前毫秒级时），nonce（随机数）
    public static native String getSign(String timestamp, String nonce);

}
