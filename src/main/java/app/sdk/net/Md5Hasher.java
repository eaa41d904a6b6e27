/*
 * Returns a string's MD5 digest in the default charset as 32 lowercase hex characters, or prints
 * the exception and returns null, including for null input.
 */
package app.sdk.net;

import java.security.MessageDigest;

public class Md5Hasher {


    public static String md5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0; // 表示转换结果中对应的字符位置

            for (int i = 0; i < j; i++) { // 从第一个字节开始，将 MD5 的每一个字节// 转化成 16 进制字符的转换

                byte byte0 = md[i]; // 取第 i 个字节

                // The & 0xf mask removes the sign bits that >>> shifts in: 0xAB becomes
                // 0x0FFFFFFA, which masks to 10.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];// 取字节中高 4 位的数字转换, // >>> 为逻辑右移，将符号位一起右移

                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }

            return new String(str); // 换后的结果转换为字符串

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }





}
