/*
 * Hashes input with MD5 and returns the 16-byte digest as 32 lowercase hex characters. md5 hashes
 * a string's bytes, md5Bytes hashes the array as given, and both print any exception and return
 * null.
 */
package app.sdk.codec;

import java.security.MessageDigest;

public class Md5Utils {


    public static String md5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes without a charset uses the platform default, so non-ASCII text depends on
            // it. A null s throws here and ends in the null return.
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;

            for (int i = 0; i < j; i++) {

                byte byte0 = md[i];
                // The mask matters because a negative byte is sign-extended before >>>. For 0xAB
                // this gives 0x0FFFFFFA, which is masked to 10, giving 'a' and then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String md5Bytes(byte[] s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(s);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;

            for (int i = 0; i < j; i++) {

                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }





}
