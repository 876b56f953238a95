/*
 * Adds nothing to KeyBoardHideClickListener; the constructor only narrows the host to
 * YKKeyBoardView1.
 */
package com.norbetro.android.ykbaseui.widget;

/**
 * YKKeyBoardView1的收起栏, 与YKKeyBoardView的相同
 */
class KeyBoard1HideClickListener extends KeyBoardHideClickListener {

    KeyBoard1HideClickListener(YKKeyBoardView1 keyBoardView) {
        super(keyBoardView);
    }
}
