/*
 * Converts between bytes and Base64 text: encoding emits a single line with no breaks, and
 * decoding uses the default flags.
 */
package pay.codec;

import android.util.Base64;

/**
 * Base64 编解码（订单密文、应答密文、公钥文本、异常堆栈）
 */
public class DataCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
