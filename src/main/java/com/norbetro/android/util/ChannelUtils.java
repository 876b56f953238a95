/*
 * Reads a channel name from the app's own APK by scanning its zip entries. It takes the first
 * entry whose name starts with META-INF/yk and keeps everything after that name's first
 * underscore. A parsed channel is cached in a static field so that later calls skip the scan.
 */
package com.norbetro.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号取自 apk 中以 META-INF/yk 开头的条目名第一个 "_" 之后的部分
 */
public class ChannelUtils {

    /**
     * Stays null until a channel is parsed; the "unknow" fallback is never stored, so a failed
     * lookup rescans the APK on each call.
     */
    private static String channel;

    public static String getChannel(Context ctx) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String entryChannel = "";
        // sourceDir is the path of the installed APK file.
        String apkPath = ctx.getApplicationInfo().sourceDir;// 取得apk文件
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/yk")) {
                    // Only the first matching entry counts.
                    entryChannel = entryName; break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    // Closed in finally so the archive is released whether the scan matched,
                    // finished or threw.
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: "META-INF/yk_abc_1" has split[0] "META-INF/yk" (11 chars), so substring(12)
        // gives "abc_1" and keeps later underscores. An empty name (no match or an IOException)
        // yields one element, so "unknow" is returned.
        String[] split = entryChannel.split("_");
        if (split != null && split.length >= 2) {
            channel = entryChannel.substring(split[0].length() + 1);
        } else {
            return "unknow";
        }
        return channel;
    }
}
