/*
 * Event carrying an int login state fixed at construction and read through getState.
 */
package com.norbetro.android.event;

/**
 * 登录状态变化：0登录，1退出
 */
public class LoginStateEvent {

    private int state;

    public LoginStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
