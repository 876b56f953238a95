/*
 * Implements both button callbacks of the common dialog as empty methods, so whichever button is
 * pressed, the withdraw activity is left untouched.
 */
package com.norbetro.android.ykwithdraw.ui;

import com.norbetro.android.ykbaseui.widget.YKCommonDialog;

/**
 * 提现说明对话框只有"知道了": 点后对话框自己关闭, 页面不做别的
 */
class WithdrawDialogListener implements YKCommonDialog.DialogCallback {

    private final YKWithDrawActivity activity;

    WithdrawDialogListener(YKWithDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
    }
}
