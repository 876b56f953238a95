/*
 * Wraps SharedPreferences for the app. getPrefs opens any PrefsFile by name on each call, while
 * getDefaultPrefs caches the YKAndroid file once. Writers pick a typed put by the value's runtime
 * class and commit each change synchronously. Typed getters switch on the key to choose a per-key
 * default and return a fixed fallback for keys they do not list. putJson and getJson keep objects
 * as Gson JSON strings in YKAndroid.
 */
package com.norbetro.android.support.storage;

import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.norbetro.android.YKApp;

public class PrefsHelper {

        /**
         * Default returned for ERRORTIMES when no count is stored yet.
         */
        public static final int DEFAULT_ERROR_TIMES = 4;
        public static final String EMPTY_STRING = "";
        /**
         * Boolean defaults: B is for IS_FIRST_OPEN, C for IS_FIRST_RECHARGE, D for NOTIFYCATION
         * and E for EXPERIENCE; all are true, so an unset flag reads as true.
         */
        public static final boolean BOOL_FLAG_B = true;
        public static final boolean BOOL_FLAG_C = true;
        public static final boolean BOOL_FLAG_D = true;
        public static final boolean BOOL_FLAG_E = true;
        public static final long DEFAULT_LONG = 0L;
        /**
         * Returned for VERSION_CODE when nothing is stored.
         */
        private static final int DEFAULT_VERSION_CODE = 1;
        /**
         * Filled once by getDefaultPrefs and then reused; it opens the same YKAndroid file name
         * that getPrefs(PrefsFile.YKAndroid) uses.
         */
        private static SharedPreferences defaultPrefs;
        /**
         * Default for IS_FIRST_CLICK_TYJ, set to true in the static block.
         */
        private static boolean firstClickDefault;
        static {
                firstClickDefault = true;
        }

        /**
         * 获取用于操作SharedPreferences变量
         * 
         * @param prefsFile
         */
        public static SharedPreferences getPrefs(PrefsFile prefsFile) {
                // Mode 0 is MODE_PRIVATE; unlike getDefaultPrefs, this looks the file up again on
                // every call.
                return YKApp.getInstance().getSharedPreferences(prefsFile.getValue(), 0);
        }

        public synchronized static SharedPreferences getDefaultPrefs() {
                if (defaultPrefs == null)
                        defaultPrefs = YKApp.getContext().getSharedPreferences(PrefsFile.YKAndroid.getValue(), 0);
                return defaultPrefs;
        }

        public static <T> void putValue(PrefsFile prefsFile, PrefKey key, T value) {
                // Dispatches on the runtime type, and each branch opens its own editor and commits
                // synchronously. Any other type, including null or a Double, writes nothing.
                if (value instanceof Integer)
                        getPrefs(prefsFile).edit().putInt(key.toString(), (Integer) value).commit();
                else if (value instanceof Float)
                        getPrefs(prefsFile).edit().putFloat(key.toString(), (Float) value).commit();
                else if (value instanceof Long)
                        getPrefs(prefsFile).edit().putLong(key.toString(), (Long) value).commit();
                else if (value instanceof String)
                        getPrefs(prefsFile).edit().putString(key.toString(), (String) value).commit();
                else if (value instanceof Boolean)
                        getPrefs(prefsFile).edit().putBoolean(key.toString(), (Boolean) value).commit();
        }

        /**
         * Same dispatch as the PrefKey overload, for keys that have no enum constant.
         */
        public static <T> void putValue(PrefsFile prefsFile, String key, T value) {
                if (value instanceof Integer)
                        getPrefs(prefsFile).edit().putInt(key, (Integer) value).commit();
                else if (value instanceof Float)
                        getPrefs(prefsFile).edit().putFloat(key, (Float) value).commit();
                else if (value instanceof Long)
                        getPrefs(prefsFile).edit().putLong(key, (Long) value).commit();
                else if (value instanceof String)
                        getPrefs(prefsFile).edit().putString(key, (String) value).commit();
                else if (value instanceof Boolean)
                        getPrefs(prefsFile).edit().putBoolean(key, (Boolean) value).commit();
        }

        public static void removeKey(PrefsFile prefsFile, String key) {
                getPrefs(prefsFile).edit().remove(key).commit();
        }

        public static void removeKey(PrefsFile prefsFile, PrefKey key) {
                getPrefs(prefsFile).edit().remove(key.toString()).commit();
        }

        /**
         * Removes every key in the file, including IS_FIRST_OPEN, which resetAll keeps.
         */
        public static void clearPrefs(PrefsFile prefsFile) {
                getPrefs(prefsFile).edit().clear().commit();
        }

        /**
         * Serves only the YKAndroid file and four keys, all from the cached default prefs; any
         * other file or key returns false without reading. EXPERIENCE is not listed here, so it
         * reads false through this overload, though getBooleanValue(PrefKey) defaults it to true.
         */
        public static boolean getBooleanValue(PrefsFile prefsFile, PrefKey key) {
                switch (prefsFile) {
                case YKAndroid:
                        switch (key) {
                        case NOTIFYCATION:
                                return getDefaultPrefs().getBoolean(key.toString(), BOOL_FLAG_D);

                        case IS_FIRST_OPEN:
                                return getDefaultPrefs().getBoolean(key.toString(), BOOL_FLAG_B);
                        case IS_FIRST_RECHARGE:
                                return getDefaultPrefs().getBoolean(key.toString(), BOOL_FLAG_C);
                        case IS_FIRST_CLICK_TYJ:
                                return getDefaultPrefs().getBoolean(key.toString(), firstClickDefault);
                        }
                }
                return false;
        }

        public static boolean getBooleanValue(PrefsFile prefsFile, String key, boolean BOOL_DEFAULT) {
                return getPrefs(prefsFile).getBoolean(key, BOOL_DEFAULT);
        }

        /**
         * Only ERRORTIMES and VERSION_CODE in YKAndroid are read; for example, ERRORTIMES with
         * nothing stored returns 4, and any other key or file returns 0.
         */
        public static int getIntValue(PrefsFile prefsFile, PrefKey key) {
                switch (prefsFile) {
                case YKAndroid:
                        switch (key) {
                        case ERRORTIMES:
                                return getDefaultPrefs().getInt(key.toString(), DEFAULT_ERROR_TIMES);
                        case VERSION_CODE:
                                return getDefaultPrefs().getInt(key.toString(), DEFAULT_VERSION_CODE);
                        }
                }
                return 0;
        }

        /**
         * The switch has no cases, so this always returns 0 without reading storage.
         */
        public static long getLongValue(PrefsFile prefsFile, PrefKey key) {
                switch (prefsFile) {

                }
                return DEFAULT_LONG;
        }

        /**
         * YKAndroid and BANNER read the key with an empty-string default, so a missing key gives
         * an empty string; ALARM skips the read and returns null.
         */
        public static String getStringValue(PrefsFile prefsFile, PrefKey key) {
                String ret = null;
                switch (prefsFile) {
                case YKAndroid:
                        ret = getPrefs(prefsFile).getString(key.toString(), EMPTY_STRING);
                        break;
                case ALARM:
                        break;
                case BANNER:
                default:
                        ret = getPrefs(prefsFile).getString(key.toString(), EMPTY_STRING);
                        break;
                }
                return ret;
        }

        public static <T> void putJson(PrefKey key, T value) {
                String jsonString = new GsonBuilder().create().toJson(value);
                putValue(PrefsFile.YKAndroid, key, jsonString);
        }

        /**
         * Reads from YKAndroid; a missing key yields an empty string, which Gson parses to null,
         * while text that does not match classType throws.
         */
        public static <T> T getJson(PrefKey key, Class<T> classType) {
                GsonBuilder ykGson = new GsonBuilder();
                String jsonString = getStringValue(key);
                return ykGson.create().fromJson(jsonString, classType);
        }

        public static String getStringValue(PrefKey key) {
                return getStringValue(PrefsFile.YKAndroid, key);
        }

        /**
         * Unlike the file-scoped overload, this also covers EXPERIENCE; unlisted keys return
         * false.
         */
        public static boolean getBooleanValue(PrefKey key) {
                switch (key) {
                case NOTIFYCATION:
                        return getDefaultPrefs().getBoolean(key.toString(), BOOL_FLAG_D);
                case IS_FIRST_OPEN:
                        return getDefaultPrefs().getBoolean(key.toString(), BOOL_FLAG_B);
                case IS_FIRST_RECHARGE:
                        return getDefaultPrefs().getBoolean(key.toString(), BOOL_FLAG_C);
                case IS_FIRST_CLICK_TYJ:
                        return getDefaultPrefs().getBoolean(key.toString(), firstClickDefault);

                case EXPERIENCE:
                        return getDefaultPrefs().getBoolean(key.toString(), BOOL_FLAG_E);
                }
                return false;
        }

        /**
         * ERRORTIMES falls back to 4 and VERSION_CODE to 1; any other key returns 0.
         */
        public static int getIntValue(PrefKey key) {
                switch (key) {
                case ERRORTIMES:
                        return getDefaultPrefs().getInt(key.toString(), DEFAULT_ERROR_TIMES);

                case VERSION_CODE:
                        return getDefaultPrefs().getInt(key.toString(), DEFAULT_VERSION_CODE);
                }
                return 0;
        }

        /**
         * Only IS_VERIFY_PHONE is read, as a long defaulting to 0; other keys return 0 without
         * reading.
         */
        public static long getLongValue(PrefKey key) {
                switch (key) {
                case IS_VERIFY_PHONE:
                        return getDefaultPrefs().getLong(key.toString(), DEFAULT_LONG);
                }
                return DEFAULT_LONG;
        }

        /**
         * Removes through the cached YKAndroid prefs rather than through getPrefs.
         */
        public static void removeKey(PrefKey key) {
                getDefaultPrefs().edit().remove(key.toString()).commit();
        }

        /**
         * Clears ALARM entirely, then removes each enum key from YKAndroid except IS_FIRST_OPEN,
         * so the first-open flag survives a reset. Keys written through the String overloads stay,
         * and the BANNER file is not touched.
         */
        public static void resetAll() {
                clearPrefs(PrefsFile.ALARM);

                PrefKey[] allKeys = PrefKey.values();
                for (final PrefKey key : allKeys) {
                        // Each removal commits on its own, so 13 of the 14 constants cost one
                        // synchronous write each.
                        if (!key.equals(PrefKey.IS_FIRST_OPEN))
                                removeKey(PrefsFile.YKAndroid, key);
                }
        }

}
