/*
 * Adds nothing to KeyBoardSlideInListener; the constructor only narrows the view to
 * YKKeyBoardView1.
 */
package com.norbetro.android.ykbaseui.widget;

/**
 * YKKeyBoardView1的滑入, 与YKKeyBoardView的相同
 */
class KeyBoard1SlideInListener extends KeyBoardSlideInListener {

    KeyBoard1SlideInListener(YKKeyBoardView1 keyBoardView) {
        super(keyBoardView);
    }
}
