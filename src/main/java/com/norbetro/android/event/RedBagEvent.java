/*
 * Event carrying two ints fixed at construction, the red-bag page type and a filter id, each with
 * its own getter.
 */
package com.norbetro.android.event;

/**
 * 红包页切换或筛选: type为当前页(0未使用, 1已使用, 2已过期), id为筛选条件
 */
public class RedBagEvent {

    private int type;

    private int id;

    public RedBagEvent(int type, int id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
