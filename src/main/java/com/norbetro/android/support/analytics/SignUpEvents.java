/*
 * Holds the analytics event name for sign-up submit clicks.
 */
package com.norbetro.android.support.analytics;

public class SignUpEvents {

    // 点击注册提交按钮
    public static final String SIGN_UP_CLICK_EVENT = "yk_sign_up_click";
}
