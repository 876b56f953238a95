/*
 * Passes the used stamp drawable to RedBagListAdapter, which then shows that image in each row's
 * corner and greys out the amounts.
 */
package com.norbetro.android.ykmine.adapter;

import android.content.Context;

import com.norbetro.android.R;
import com.norbetro.android.ykmine.model.YKRedBag;

import java.util.List;

/**
 * 已使用红包列表，盖"已使用"章。
 */
public class UsedRedBagAdapter extends RedBagListAdapter {

    public UsedRedBagAdapter(Context context, List<YKRedBag> redBags) {
        super(context, redBags, R.drawable.ic_redbag_used);
    }
}
