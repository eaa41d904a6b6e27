/*
 * Wraps Android Base64 with DEFAULT flags, converting strings through the platform default charset
 * both ways.
 */
package app.sdk.utils;

import android.util.Base64;

public class Base64Util {
    
    public static String encode(String str){
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }
    
    public static String decode(String str){
        return new String(Base64.decode(str, Base64.DEFAULT));
    }
}
