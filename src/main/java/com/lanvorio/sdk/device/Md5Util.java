/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the lowercase hex digest, two
 * characters per byte. Any exception, including a NullPointerException from null input, is printed
 * and yields null.
 */
package com.lanvorio.sdk.device;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String info) {
        try {
            // MD5加密，获得MD5摘要算法的 MessageDigest 对象
            byte[] bytes = info.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            // 换算MD5后的16进制内容
            StringBuffer sbf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int val = digest[i] & 0xff;
                // Integer.toHexString drops leading zeros, so byte 0x0a would give "a"; the "0"
                // prefix keeps it as "0a".
                if (val < 16) {
                    sbf.append("0");
                }
                sbf.append(Integer.toHexString(val));
            }
            return sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
