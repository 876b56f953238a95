/*
 * Appends the logged-in user's id and token from AccountManager to URLs, and checks phone numbers
 * and password length, optionally with a toast when a password fails.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;

/**
 * @description 网页地址处理及手机号、密码校验
 */
public class UrlUtils {

    private static final int PASSWORD_MIN_LENGTH = 6;

    private static final int PASSWORD_MAX_LENGTH = 16;

    /**
     * 已登录时在地址后加上userid和token; 未登录或地址已带userid时原样返回
     */
    public static String formatUrl(String url) {
        AuthData authData = AccountManager.getInstance().getAuthData();
        // The "userid=" check stops a second id and token pair from being appended to a URL that
        // already has one.
        if (TextUtils.isEmpty(url) || authData == null || url.contains("userid=")) {
            return url;
        }
        // "page" becomes "page?userid=..&token=..", while "page?a=1" becomes
        // "page?a=1&userid=..&token=..".
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + String.format("userid=%s&token=%s", authData.getUserid(), authData.getToken());
    }

    /**
     * 1开头的11位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // matches must cover the whole string: exactly 11 digits starting with 1, so a "+86"
        // prefix or spaces fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 密码长度为6到16位
     *
     * @param showToast 不符合时是否提示
     */
    public static boolean isValidPassword(Context context, String password, boolean showToast) {
        // Both bounds are inclusive and counted in chars: lengths 6 and 16 pass, 5 and 17 fail,
        // and null fails.
        boolean valid = password != null && password.length() >= PASSWORD_MIN_LENGTH
                && password.length() <= PASSWORD_MAX_LENGTH;
        if (!valid && showToast) {
            Toast.makeText(context, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
}
