package com.norbetro.android.ykbaseui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 滑走结束后隐藏YKKeyBoardView
 */
class KeyBoardSlideOutListener extends AnimatorListenerAdapter {

    private final YKKeyBoardView keyBoardView;

    KeyBoardSlideOutListener(YKKeyBoardView keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        keyBoardView.setVisibility(View.INVISIBLE);
    }
}
