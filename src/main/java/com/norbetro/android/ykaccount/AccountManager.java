/*
 * A lazily created singleton that holds the signed-in user's AuthData in memory and copies it as
 * Gson JSON into a private SharedPreferences file. The constructor loads any stored JSON.
 * setAuthData and logout update memory and storage together, and isLogin reads only the in-memory
 * copy.
 */
package com.norbetro.android.ykaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norbetro.android.YKApp;
import com.norbetro.android.ykaccount.model.AuthData;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreFile;
import com.norbetro.android.ykbaselib.yksharepreference.SharedPreKey;

/**
 * 登录状态管理：保存、读取、清除登录用户信息
 */
public class AccountManager {

    private static AccountManager instance;

    private AuthData authData;
    private Context context;

    private AccountManager() {
        context = YKApp.getContext();
        String json = getPreferences().getString(SharedPreKey.AUTHDATA.toString(), null);
        if (!TextUtils.isEmpty(json)) {
            authData = new Gson().fromJson(json, AuthData.class);
        }
    }

    public static synchronized AccountManager getInstance() {
        // 读取当前Application的登录信息
        if (instance == null || instance.context != YKApp.getContext()) {
            instance = new AccountManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(SharedPreFile.YKAndroid.getFileName(), Context.MODE_PRIVATE);
    }

    public AuthData getAuthData() {
        return authData;
    }

    /**
     * 保存登录信息
     */
    public void setAuthData(AuthData authData) {
        this.authData = authData;
        // apply writes in the background, but the field is already set, so getAuthData in this
        // process sees the new value at once.
        getPreferences().edit().putString(SharedPreKey.AUTHDATA.toString(), new Gson().toJson(authData)).apply();
    }

    public boolean isLogin() {
        // Being logged in needs a non-empty token; a stored AuthData without one does not count.
        return authData != null && !TextUtils.isEmpty(authData.getToken());
    }

    /**
     * 退出登录，清除登录信息
     */
    public void logout() {
        authData = null;
        getPreferences().edit().remove(SharedPreKey.AUTHDATA.toString()).apply();
    }
}
