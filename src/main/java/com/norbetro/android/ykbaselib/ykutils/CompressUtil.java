/*
 * Unpacks gzip byte arrays. If decompression fails, input without the gzip magic bytes is returned
 * unchanged; isCompressed is the header check used to tell the two apart.
 */
package com.norbetro.android.ykbaselib.ykutils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 服务器返回数据的gzip解压
 */
public class CompressUtil {

    public static boolean isCompressed(byte[] data) {
        // The first two bytes are masked to 0..255 because Java bytes are signed, then compared
        // with the gzip signature. Arrays of two bytes or fewer return false.
        return data != null && data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
    }

    public static byte[] decompress(byte[] data) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Data without the gzip header is taken to be plain and returned as is; data with the
            // header that still fails raises an error.
            if (isCompressed(data)) {
                throw new IllegalStateException("gzip decompression failed", e);
            }
            return data;
        }
    }
}
