/*
 * Closes the rule page by calling finish on its activity when the attached view is clicked.
 */
package com.norbetro.android.yktransfer.ui;

import android.view.View;

/**
 * 规则页的关闭
 */
class CloseClickListener implements View.OnClickListener {

    private final YKRuleActivity activity;

    CloseClickListener(YKRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
