/*
 * Sets the keyboard view INVISIBLE once a slide-out animation ends, so it stays visible while
 * moving and keeps its layout space afterwards.
 */
package com.norbetro.android.ykbaseui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 滑走结束后隐藏数字键盘
 */
class KeyBoardSlideOutListener extends AnimatorListenerAdapter {

    private final View keyBoardView;

    KeyBoardSlideOutListener(View keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        keyBoardView.setVisibility(View.INVISIBLE);
    }
}
