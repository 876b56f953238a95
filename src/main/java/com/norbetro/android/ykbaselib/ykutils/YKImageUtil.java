/*
 * Image helpers for taking and picking photos. It decodes bytes to a Bitmap, creates a unique file
 * Uri for the camera to write to, resolves a picked image Uri to a file path through the media
 * provider, and picks a resolution grade from 1 to 4 from the screen. getCameraOutputUri stores
 * its result in the instance field imageUri, so code that reads imageUri later must use the same
 * instance.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.norbetro.android.ykconfig.AppConfig;

import java.io.File;
import java.util.UUID;

/**
 * @description 图片工具: 字节转图片, 拍照输出地址, 图片路径, 分辨率类型
 */
public class YKImageUtil {

    /**
     * 最近一次拍照的输出地址
     */
    public Uri imageUri;

    /**
     * 字节转为图片; 没有数据或不是图片时返回null
     */
    public static Bitmap bytesToBitmap(byte[] data) {
        // An empty array returns null before decoding; decodeByteArray also returns null for bytes
        // that are not an image.
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 拍照的输出文件地址, 文件放在AppConfig.IMAGE_DIR下; 同时记在imageUri中
     */
    public Uri getCameraOutputUri(Activity activity) {
        File dir = new File(AppConfig.IMAGE_DIR);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name gives every shot its own file, so earlier photos are not overwritten.
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        // Each call replaces imageUri, so only the latest output Uri is kept.
        imageUri = Uri.fromFile(file);
        return imageUri;
    }

    /**
     * 图片地址对应的文件路径; 找不到时返回null
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds its path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // DocumentsContract is only available from API level 19. The part after the colon is the
        // row id looked up in the external images table.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档id形如"image:123"
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        // Any other content Uri is queried directly for its DATA column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        // Any other scheme gives no path.
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Requests only the DATA column, which holds the file path recorded by MediaStore.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the first row only. getColumnIndexOrThrow throws when the column is
                // absent, and the catch below turns that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any query failure gives null, and finally still closes the cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 请求图片时告诉服务器的分辨率类型, 1到4从低到高
     *
     * @param byDensity true按屏幕密度(如首页图标), false按屏幕宽度(如闪屏图片)
     */
    public int getResolutionType(Context context, boolean byDensity) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (byDensity) {
            // The density buckets are MEDIUM 160, HIGH 240 and XHIGH 320 dpi, with inclusive
            // bounds: 240 dpi gives 2, and 480 dpi gives 4.
            if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
                return 1;
            } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                return 2;
            } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
                return 3;
            }
            return 4;
        }
        // The width bounds are inclusive: a 720 px wide screen gives 2, and a 1440 px one gives 4.
        if (metrics.widthPixels <= 480) {
            return 1;
        } else if (metrics.widthPixels <= 720) {
            return 2;
        } else if (metrics.widthPixels <= 1080) {
            return 3;
        }
        return 4;
    }
}
