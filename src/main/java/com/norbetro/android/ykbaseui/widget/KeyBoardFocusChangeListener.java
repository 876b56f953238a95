/*
 * Shows the custom keyboard when a field gains focus and hides it when the field loses focus.
 */
package com.norbetro.android.ykbaseui.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入框得到焦点时收起系统键盘并滑出数字键盘, 失去焦点时滑走
 */
class KeyBoardFocusChangeListener implements View.OnFocusChangeListener {

    private final KeyBoardHost keyBoardView;

    KeyBoardFocusChangeListener(KeyBoardHost keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The system soft keyboard is dismissed first, through the field's window token, so it
            // does not cover the custom one; if there is no InputMethodManager, that step is
            // skipped.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            keyBoardView.slideIn();
        } else {
            // A plain slideOut, unlike the done key and the hide bar, which call
            // slideOutThenNotify.
            keyBoardView.slideOut();
        }
    }
}
