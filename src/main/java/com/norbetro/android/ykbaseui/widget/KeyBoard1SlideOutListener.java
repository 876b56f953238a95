package com.norbetro.android.ykbaseui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 滑走结束后隐藏YKKeyBoardView1
 */
class KeyBoard1SlideOutListener extends AnimatorListenerAdapter {

    private final YKKeyBoardView1 keyBoardView;

    KeyBoard1SlideOutListener(YKKeyBoardView1 keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        keyBoardView.setVisibility(View.INVISIBLE);
    }
}
