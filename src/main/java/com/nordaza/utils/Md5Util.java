/*
 * Produces the MD5 hex digest of a string's UTF-8 bytes.
 */
package com.nordaza.utils;

import java.security.MessageDigest;

public class Md5Util {

    //MD5 加密, 返回32位小写十六进制
    public static String md5Encode(String str) throws Exception {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives 0–255, so byte -1 prints as ff, and %02x pads 10 to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
