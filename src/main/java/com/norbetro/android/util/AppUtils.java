/*
 * A private constructor keeps this a static holder with no shared state. Each input check returns
 * false for null before it matches a precompiled pattern or a length range. System lookups go
 * through the given Context and fall back to defaults when a service or package lookup fails:
 * offline, 0, an empty string or the internal cache.
 */
package com.norbetro.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;

import com.norbetro.android.R;
import com.norbetro.android.ykbaselib.crypto.DigestUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 常用工具：输入校验、摘要、键盘、版本、网络、缓存目录
 */
public class AppUtils {

    /**
     * A 1 followed by exactly ten digits matches. A 10-digit or 12-digit string fails.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Accepts either 15 digits, or 17 digits followed by a digit or X in either case. Only this
     * shape is checked.
     */
    private static final Pattern ID_CARD_PATTERN = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    // 用户名：4-16位字母、数字或汉字
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]{4,16}$");

    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 16;

    private AppUtils() {
    }

    /**
     * 32位大写十六进制MD5，与新版的密码摘要相同
     */
    public static String md5(String text) {
        return DigestUtil.digest(text);
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean isIdCard(String idCard) {
        return idCard != null && ID_CARD_PATTERN.matcher(idCard).matches();
    }

    public static boolean isValidPasswordLength(String password) {
        // Both bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH;
    }

    public static boolean isValidUsername(String username) {
        return username != null && USERNAME_PATTERN.matcher(username).matches();
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static void hideKeyboard(View view) {
        // The view supplies only the context and the window token, so any attached view in the
        // same window will do.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void scrollListToTop(AbsListView listView) {
        listView.setSelection(0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as not available.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 系统版本号，如"5.1"
     */
    public static String getAndroidVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and an empty string in getVersionName, stand for a failed package lookup.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 缓存目录下的子目录：有外部存储时用外部缓存，否则用内部缓存；目录不存在时创建
     */
    public static File getCacheFile(Context context, String name) {
        File cacheDir = null;
        // The external cache is used only when storage reports mounted and getExternalCacheDir is
        // non-null. Otherwise the internal cache is used, so getCacheFile(context, "img") gives an
        // "img" directory under one of the two.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File file = new File(cacheDir, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 清除WebView的缓存及数据库
     */
    public static void clearWebViewCache(Context context) {
        // A throwaway WebView is created only to call clearCache(true), which also removes disk
        // files. Creating a WebView needs the main thread. The two database names are then deleted
        // from the app's database directory.
        new WebView(context).clearCache(true);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * 在桌面创建启动应用的快捷方式
     */
    public static void addDesktopShortcut(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // Uses the launcher install-shortcut broadcast. duplicate=false asks the launcher not to
        // add a second copy.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        context.sendBroadcast(shortcut);
    }

    /**
     * 相册中所有图片的文件路径，新拍的在前
     */
    public static ArrayList<String> getImagePaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        // A null cursor gives an empty list. The cursor is closed once all rows are read.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /** 投资状态标签的底色：投标中(300)红色，已回款(600)灰色，其余（回款中）蓝色 */
    public static int getStatusIconRes(int statusCode) {
        if (statusCode == 300) {
            return R.drawable.shape_half_bottom_radius_red;
        } else if (statusCode == 600) {
            return R.drawable.shape_full_grey;
        }
        return R.drawable.shape_full_blue;
    }

    /** 去掉文字中的空白 */
    public static String cleanText(String text) {
        // \s removes spaces, tabs and line breaks anywhere in the text, so " 12 34\n" becomes
        // "1234". null gives an empty string.
        return text == null ? "" : text.replaceAll("\\s", "");
    }
}
