/*
 * Event carrying a tab index fixed at construction and read through getIndex.
 */
package com.norbetro.android.event;

/**
 * 请主页切换到第index个tab
 */
public class TabSwitchEvent {

    private int index;

    public TabSwitchEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
