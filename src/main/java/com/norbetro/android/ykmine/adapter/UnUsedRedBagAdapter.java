/*
 * Passes 0 as the stamp to RedBagListAdapter, whose getView uses that value to hide the corner
 * image and pick the red amount colour.
 */
package com.norbetro.android.ykmine.adapter;

import android.content.Context;

import com.norbetro.android.ykmine.model.YKRedBag;

import java.util.List;

/**
 * 未使用红包列表，不盖章，金额为红色。
 */
public class UnUsedRedBagAdapter extends RedBagListAdapter {

    public UnUsedRedBagAdapter(Context context, List<YKRedBag> redBags) {
        super(context, redBags, 0);
    }
}
