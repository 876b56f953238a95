/*
 * Click handler for the hide bar; it calls slideOutThenNotify on the host, just as the done and
 * cancel keys do.
 */
package com.norbetro.android.ykbaseui.widget;

import android.view.View;

/**
 * 点收起栏: 数字键盘滑走并通知输入完成
 */
class KeyBoardHideClickListener implements View.OnClickListener {

    private final KeyBoardHost keyBoardView;

    KeyBoardHideClickListener(KeyBoardHost keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onClick(View v) {
        keyBoardView.slideOutThenNotify();
    }
}
