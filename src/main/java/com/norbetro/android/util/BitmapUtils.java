/*
 * Decodes image files downsampled toward a requested size, crops bitmaps by a float rectangle and
 * encodes bitmaps as JPEG bytes. decodeSampledBitmap makes two decode passes with one Options
 * object. The first pass reads only the dimensions, calculateInSampleSize turns them into a
 * power-of-two sample factor, and the second pass decodes the pixels with that factor.
 */
package com.norbetro.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * 加载图片的工具类
 */
public class BitmapUtils {

    /**
     * 根据指定大小加载bitmap
     * @param filePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode the call returns no bitmap but fills outWidth and outHeight, which
        // calculateInSampleSize reads.
        options.inJustDecodeBounds = true; //只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(filePath, options);

        //计算缩放比例
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset here, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false; //不解析图片边沿

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    /**
     * 计算缩放比例
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        //原图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 when the image already fits within both requested dimensions.
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth){
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Worked example for a 4000x3000 image requested at 400x300: the halves are 2000 and
            // 1500, and this loop doubles the factor to 8, where 250 is no longer above 400. The
            // pixel loop below then starts from 12,000,000/8 = 1,500,000 against a cap of 240,000
            // and doubles three more times, so the result is 64.
            while ((halfHeight / inSampleSize) > reqHeight //求最合适的inSampleSize
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            long totalPixels = width * height / inSampleSize;

            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, RectF rect) {
        // Left and top are rounded, and width and height come from rounded right-left and
        // bottom-top, so the rectangle has to lie inside the bitmap for createBitmap.
        return Bitmap.createBitmap(bitmap, Math.round(rect.left), Math.round(rect.top),
                Math.round(rect.right - rect.left), Math.round(rect.bottom - rect.top));
    }

    public static byte[] compressToJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // compress writes into the in-memory stream, whose whole contents are returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
        return bao.toByteArray();
    }

}
