package com.norbetro.android.ykbaseui.widget;

import android.view.View;

/**
 * 点收起栏: YKKeyBoardView1滑走并通知输入完成
 */
class KeyBoard1HideClickListener implements View.OnClickListener {

    private final YKKeyBoardView1 keyBoardView;

    KeyBoard1HideClickListener(YKKeyBoardView1 keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onClick(View v) {
        keyBoardView.slideOutThenNotify();
    }
}
