/*
 * A thin static wrapper that opens the private SharedPreferences file named by a SharedPreFile on
 * each call and reads or writes one key. Overloads taking a SharedPreKey use its toString() as the
 * key, so they meet the String overloads on the same names. Writes use commit, which finishes
 * synchronously before returning.
 */
package com.norbetro.android.ykbaselib.yksharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbetro.android.YKApp;

/**
 * @description 读写SharedPreferences, 文件见SharedPreFile, 键见SharedPreKey
 */
public class SharedPreUtils {

    private static SharedPreferences getPreferences(SharedPreFile file) {
        return YKApp.getContext().getSharedPreferences(file.getFileName(), Context.MODE_PRIVATE);
    }

    /**
     * 保存值, 支持Integer, Long, Float, Boolean, String; 其他类型(含null)不保存
     */
    public static void put(SharedPreFile file, SharedPreKey key, Object value) {
        put(file, key.toString(), value);
    }

    public static void put(SharedPreFile file, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(file).edit();
        // The boxed type decides the stored type: put(file, key, 5) stores an int, which must then
        // be read with getInt; SharedPreferences throws ClassCastException when a value is read as
        // another type.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Other types, such as Double, and null return before commit and leave the file
            // untouched.
            return;
        }
        editor.commit();
    }

    /**
     * 只记下键(值为true), 如已提醒的项目id
     */
    public static void put(SharedPreFile file, String key) {
        put(file, key, true);
    }

    public static boolean getBoolean(SharedPreFile file, SharedPreKey key) {
        return getBoolean(file, key.toString(), false);
    }

    public static boolean getBoolean(SharedPreFile file, SharedPreKey key, boolean defValue) {
        return getBoolean(file, key.toString(), defValue);
    }

    public static boolean getBoolean(SharedPreFile file, String key, boolean defValue) {
        return getPreferences(file).getBoolean(key, defValue);
    }

    public static int getInt(SharedPreFile file, SharedPreKey key) {
        // A missing key reads as 0, as in getLong.
        return getPreferences(file).getInt(key.toString(), 0);
    }

    public static long getLong(SharedPreFile file, SharedPreKey key) {
        return getPreferences(file).getLong(key.toString(), 0L);
    }

    /**
     * 未保存时返回""
     */
    public static String getString(SharedPreFile file, SharedPreKey key) {
        return getString(file, key, "");
    }

    public static String getString(SharedPreFile file, SharedPreKey key, String defValue) {
        return getPreferences(file).getString(key.toString(), defValue);
    }

    public static void clear(SharedPreFile file) {
        // Removes every key of this file only; other SharedPreFile files keep their values.
        getPreferences(file).edit().clear().commit();
    }
}
