/*
 * Adds nothing to KeyBoardSlideOutListener; the constructor only narrows the view to
 * YKKeyBoardView1.
 */
package com.norbetro.android.ykbaseui.widget;

/**
 * YKKeyBoardView1的滑走, 与YKKeyBoardView的相同
 */
class KeyBoard1SlideOutListener extends KeyBoardSlideOutListener {

    KeyBoard1SlideOutListener(YKKeyBoardView1 keyBoardView) {
        super(keyBoardView);
    }
}
