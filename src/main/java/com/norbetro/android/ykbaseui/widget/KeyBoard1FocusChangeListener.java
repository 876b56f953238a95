/*
 * Adds nothing to KeyBoardFocusChangeListener; the constructor only narrows the host to
 * YKKeyBoardView1.
 */
package com.norbetro.android.ykbaseui.widget;

/**
 * YKKeyBoardView1的输入框焦点, 与YKKeyBoardView的相同
 */
class KeyBoard1FocusChangeListener extends KeyBoardFocusChangeListener {

    KeyBoard1FocusChangeListener(YKKeyBoardView1 keyBoardView) {
        super(keyBoardView);
    }
}
