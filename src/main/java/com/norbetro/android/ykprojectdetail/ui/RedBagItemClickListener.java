/*
 * Passes the tapped row's bag to the choose activity; rows for which RedBagAdapter.isEnabled
 * returns false deliver no clicks.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norbetro.android.ykprojectdetail.model.YKTradeRedBag;

/**
 * 点击一个可用的红包即选中它(不可用的行由RedBagAdapter设为不可点)
 */
class RedBagItemClickListener implements AdapterView.OnItemClickListener {

    private final YKChooseRedBagActivity activity;

    RedBagItemClickListener(YKChooseRedBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition adjusts for any header views, which indexing the adapter directly with
        // position would not.
        activity.onRedBagSelected((YKTradeRedBag) parent.getItemAtPosition(position));
    }
}
