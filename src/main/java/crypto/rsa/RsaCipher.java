/*
 * Applies RSA with PKCS#1 v1.5 padding, using a public key given as DataCodec-encoded X.509 bytes.
 * Data is split into fixed-size blocks because one RSA operation handles at most one modulus-sized
 * block. Each block goes through its own doFinal, and the outputs are joined in order, so empty
 * input yields an empty array.
 */
package crypto.rsa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import pay.codec.DataCodec;

public class RsaCipher {
	
	/**
	 * RSA公钥解密
	 */
	public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 128 is the ciphertext block size for a 128-byte (1024-bit) modulus, so a 256-byte input
        // decrypts as two blocks.
        final int MAX_DECRYPT_BLOCK = 128;
        // The key string is decoded into the X.509 SubjectPublicKeyInfo bytes that KeyFactory
        // expects.
        byte[] keyBytes = DataCodec.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey publicK = kf.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Decrypting with a public key reverses data that was encrypted with the matching private
        // key.
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // A short final block is passed as it is; the offset is block index times 128, so the loop
        // stops exactly at the input length.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

	/**
	 * RSA公钥加密
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 117 is 128 minus the 11 bytes that PKCS#1 padding needs: 300 bytes go in as 117, 117 and
        // 66 and come out as three 128-byte blocks, 384 bytes in all.
        final int MAX_ENCRYPT_BLOCK = 117;
        byte[] keyBytes = DataCodec.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey publicK = kf.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;

        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

}
