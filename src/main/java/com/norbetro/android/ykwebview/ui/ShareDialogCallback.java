/*
 * Forwards the share dialog's single callback, onQzoneClick, to shareToQzone on the web view
 * activity it was built with.
 */
package com.norbetro.android.ykwebview.ui;

import com.norbetro.android.ykshare.ShareHelper;

/**
 * 网页分享对话框: 选了QQ空间时由页面自己分享。
 */
class ShareDialogCallback implements ShareHelper.ShareDialogListener {

    private final YKShowWebViewActivity activity;

    ShareDialogCallback(YKShowWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQzoneClick() {
        activity.shareToQzone();
    }
}
