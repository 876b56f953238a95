/*
 * Event carrying the index of the tab that was tapped again, fixed at construction.
 */
package com.norbetro.android.event;

/**
 * 再次点击理财tab时发出，理财页刷新当前子页
 */
public class TabActionEvent {

    private int tabIndex;

    public TabActionEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
