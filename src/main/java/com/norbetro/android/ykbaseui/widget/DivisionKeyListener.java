/*
 * Watches hardware key events on a YKDivisionEditText and calls setDelete(true) when the delete
 * key goes down.
 */
package com.norbetro.android.ykbaseui.widget;

import android.view.KeyEvent;
import android.view.View;

/**
 * 按下删除键时告诉输入框正在删除, 重排空格时光标不再跳过分隔符
 */
class DivisionKeyListener implements View.OnKeyListener {

    private final YKDivisionEditText editText;

    DivisionKeyListener(YKDivisionEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            editText.setDelete(true);
        }
        // Returning false leaves the event unconsumed, so the text field still performs the
        // deletion.
        return false;
    }
}
