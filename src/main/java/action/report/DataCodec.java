/*
 * Gzip-compresses a byte array in memory and returns the compressed bytes.
 */
package action.report;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 上报数据先做gzip压缩再加密
 */
class DataCodec {
    static byte[] encode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close() writes the gzip trailer. Reading the buffer before this would give a
            // truncated stream.
            gzip.close();
        } catch (IOException e) {
            LogUtil.warn(e.getMessage());
        }
        // After an IOException the bytes already written are returned, which may be none.
        return out.toByteArray();
    }
}
