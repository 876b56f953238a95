/*
 * Makes the keyboard view VISIBLE as soon as a slide-in animation starts, so the motion is on
 * screen from its first frame.
 */
package com.norbetro.android.ykbaseui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 滑入开始时显示数字键盘(hideImmediately后它是隐藏的)
 */
class KeyBoardSlideInListener extends AnimatorListenerAdapter {

    private final View keyBoardView;

    KeyBoardSlideInListener(View keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        keyBoardView.setVisibility(View.VISIBLE);
    }
}
