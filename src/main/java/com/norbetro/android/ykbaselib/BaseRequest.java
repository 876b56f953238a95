/*
 * Base for request builders: a subclass names an endpoint path and fills mPostData in its own
 * buildPostData, and NetworkRequest later reads the URL and body from here.
 */
package com.norbetro.android.ykbaselib;

import com.norbetro.android.ykaccount.AccountManager;
import com.norbetro.android.ykaccount.model.AuthData;

/**
 * 网络请求构造器基类：子类给出接口路径并在buildPostData中填写mPostData
 */
public abstract class BaseRequest {

    // 接口根地址
    public static final String BASE_URL = "https://mobile.app-host.example/app/";

    // 当前登录用户的ID和token，未登录时为null
    protected String USRID;
    protected String TOKEN;

    // POST数据
    protected byte[] mPostData;

    private int connectionType;

    /**
     * The login id and token are read once here, so a builder created before a login or logout
     * keeps the values of that moment.
     */
    public BaseRequest() {
        AuthData authData = AccountManager.getInstance().getAuthData();
        if (authData != null) {
            USRID = authData.getUserid();
            TOKEN = authData.getToken();
        }
    }

    /**
     * 接口路径，相对于BASE_URL
     */
    protected abstract String getUrl();

    public String getRequestURL() {
        return BASE_URL + getUrl();
    }

    public byte[] getPostData() {
        return mPostData;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }
}
