/*
 * Encrypts bytes with AES/CBC/PKCS5Padding and returns Base64 text. getInstance stores the IV and
 * key strings statically; the shared instance converts them to bytes when it is constructed.
 */
package app.sdk.net;

import app.sdk.codec.Base64Encoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {


     private static String iv = "";
     private  SecretKeySpec secretKey;

    static String key = "";
    private byte[] ivBytes = iv.getBytes();
    private IvParameterSpec ivSpec;

  public  AesEncryptor() {

        secretKey = null;

        try {
            byte[] myKey = key.getBytes("ASCII");
            secretKey = new SecretKeySpec(myKey, "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ivSpec = new IvParameterSpec(ivBytes);
    }


    private byte[] doCipher(String algorithm, SecretKey key, IvParameterSpec spec, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static AesEncryptor instance;
    /**
     * Only the first call constructs the instance. Later calls overwrite the static strings, but
     * the existing instance keeps the key and IV it was built with.
     */
    public static AesEncryptor getInstance(String ivCode,String keyCode) {
        iv = ivCode;
        key = keyCode;
        if (instance == null) {
            synchronized (AesEncryptor.class) {
                if (instance == null) {
                    instance = new AesEncryptor();
                }

            }
        }

        return instance;
    }

    public String encrypt( byte[] data) {
       // When cipher setup or encryption fails, doCipher returns null and encode passes null
       // through, so encrypt returns null.
       return Base64Encoder.encode(this.doCipher("AES/CBC/PKCS5Padding", this.secretKey, this.ivSpec, data));
    }


}
