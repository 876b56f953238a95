/*
 * Carries a message shown to the user, set once in the constructor.
 */
package com.norbetro.android.ykbaselib.yknetworklib;

/**
 * 网络请求失败的信息
 */
public class NetworkError {

    private String errorMessage;

    public NetworkError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
