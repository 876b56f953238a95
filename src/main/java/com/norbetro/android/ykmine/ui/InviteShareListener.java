/*
 * Receives the share dialog's QQ Zone choice and hands it to the red packet activity, which
 * performs that share itself instead of going through ShareHelper.
 */
package com.norbetro.android.ykmine.ui;

import com.norbetro.android.ykshare.ShareHelper;

/**
 * 我的红包页邀请分享：选了QQ空间时由页面自己分享。
 */
class InviteShareListener implements ShareHelper.ShareDialogListener {

    private final YKRedBagActivity activity;

    InviteShareListener(YKRedBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQzoneClick() {
        activity.shareToQzone();
    }
}
