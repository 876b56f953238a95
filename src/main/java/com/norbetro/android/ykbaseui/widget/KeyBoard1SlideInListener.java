package com.norbetro.android.ykbaseui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 滑入开始时显示YKKeyBoardView1(hideImmediately后它是隐藏的)
 */
class KeyBoard1SlideInListener extends AnimatorListenerAdapter {

    private final YKKeyBoardView1 keyBoardView;

    KeyBoard1SlideInListener(YKKeyBoardView1 keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        keyBoardView.setVisibility(View.VISIBLE);
    }
}
