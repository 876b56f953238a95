/*
 * Adds nothing to KeyBoardActionListener; the constructor only narrows the host to
 * YKKeyBoardView1.
 */
package com.norbetro.android.ykbaseui.widget;

/**
 * YKKeyBoardView1的按键, 与YKKeyBoardView的相同
 */
class KeyBoard1ActionListener extends KeyBoardActionListener {

    KeyBoard1ActionListener(YKKeyBoardView1 keyBoardView) {
        super(keyBoardView);
    }
}
