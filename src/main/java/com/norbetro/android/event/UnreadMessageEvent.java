/*
 * Event carrying the unread message count, fixed at construction and read through getCount.
 */
package com.norbetro.android.event;

/**
 * 未读消息数变化
 */
public class UnreadMessageEvent {

    private int count;

    public UnreadMessageEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
