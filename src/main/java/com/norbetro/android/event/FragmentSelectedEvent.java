/*
 * Event object carrying a tab index that is set at construction and never changed.
 */
package com.norbetro.android.event;

/**
 * 主页切换到第index个tab时发出
 */
public class FragmentSelectedEvent {

    private int index;

    public FragmentSelectedEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
