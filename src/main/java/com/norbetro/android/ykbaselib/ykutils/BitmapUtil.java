/*
 * Turns bitmaps into JPEG data and back: re-encoding at a chosen quality, reading an image through
 * a content Uri, and producing JPEG bytes. A null bitmap or Uri gives null instead of an
 * exception.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description 图片压缩与转换
 */
public class BitmapUtil {

    /**
     * 按JPEG质量quality(0-100)压缩; bitmap为null时返回null
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        // The result is a newly decoded bitmap with the same pixel size; the quality loss stays in
        // its pixels, and any transparency is lost because JPEG has no alpha channel.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 读取uri指向的图片; 读不到时返回null
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The stream is closed in finally on every path, including when decoding throws. Any
        // exception from opening or decoding becomes null, and decodeStream also returns null for
        // data that is not an image.
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * JPEG编码后的字节; bitmap为null时返回null
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, but the encoding is still lossy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
