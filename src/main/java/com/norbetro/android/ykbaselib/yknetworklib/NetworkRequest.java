/*
 * Carries one request through NetworkManager. The caller sets builder, callback, request code and
 * flags before queueing, the worker thread fills responseData, and the callback reads it back
 * along with the request code.
 */
package com.norbetro.android.ykbaselib.yknetworklib;

import com.norbetro.android.ykbaselib.BaseRequest;

/**
 * 一次网络请求：构造器、回调、请求码及返回数据
 */
public class NetworkRequest {

    private BaseRequest builder;
    private NetworkCallback callback;
    private byte[] postData;
    private int requestCode;
    /**
     * Defaults to true, so a loading dialog shows unless turned off.
     */
    private boolean showLoading = true;
    private boolean shouldCache = true;
    private boolean needLogin = true;
    /**
     * Picks the form-urlencoded Content-Type in NetworkManager; false sends text/plain.
     */
    private boolean formPost = true;
    private byte[] responseData;
    private String charset = "UTF-8";

    /**
     * 绑定构造器和回调
     */
    public void init(BaseRequest builder, NetworkCallback callback) {
        this.builder = builder;
        this.callback = callback;
    }

    /**
     * POST数据取自构造器的mPostData
     */
    public void setPostData(BaseRequest builder) {
        // Captures the builder's current mPostData array, so buildPostData must run first; a later
        // reassignment of mPostData is not seen unless this capture was null.
        this.builder = builder;
        this.postData = builder.getPostData();
    }

    public BaseRequest getBuilder() {
        return builder;
    }

    public NetworkCallback getCallback() {
        return callback;
    }

    byte[] getPostData() {
        // Without setPostData, or when the builder had no body yet, the builder is read again at
        // send time.
        return postData != null ? postData : builder.getPostData();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setFormPost(boolean formPost) {
        this.formPost = formPost;
    }

    boolean isFormPost() {
        return formPost;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public String getCharset() {
        return charset;
    }

    void setCharset(String charset) {
        this.charset = charset;
    }
}
