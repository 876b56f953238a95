/*
 * Event carrying a tab index fixed at construction and read through getIndex.
 */
package com.norbetro.android.event;

/**
 * 请主页切换到第index个tab
 */
public class MainTabEvent {

    private int index;

    public MainTabEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
