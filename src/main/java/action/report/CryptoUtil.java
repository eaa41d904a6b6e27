/*
 * Hashing, Base64 and AES helpers for building report bodies and headers. Text is always turned
 * into bytes as UTF-8, so results do not depend on the device's default charset.
 */
package action.report;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * SHA-256，大写十六进制
     */
    static String hash(String text) {
        try {
            // SHA-256 gives 32 bytes, so the result is 64 hex characters. %02X pads each byte to
            // two digits, and a negative byte prints as its unsigned value, so -1 gives "FF".
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns "" instead of throwing when SHA-256 is unavailable.
            return "";
        }
    }

    /**
     * 签名信封：服务端解开后按逗号取出各段校验
     */
    static String digest(String text) {
        // No hashing happens here: the UTF-8 bytes are only Base64-encoded on one line.
        return StringUtil.encode(text.getBytes(UTF8));
    }

    /**
     * AES/CBC，密钥本身作IV，结果Base64
     */
    static String encrypt(SecretKey key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is bytes 0 to 15 of the key's encoded form, so the key must be at least 16 bytes
        // long.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(key.getEncoded(), 0, 16));
        // PKCS5 padding rounds up to the next 16-byte block. For example, 20 input bytes give 32
        // cipher bytes and 44 Base64 characters, and exactly 16 bytes also give 32.
        return StringUtil.encode(cipher.doFinal(data));
    }
}
