/*
 * A Button that is shown and hidden through its visibility. One method also sets its bottom margin
 * before showing it.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 项目详情第二页上的浮动按钮（提醒/抢购）
 */
public class FloatActionButton extends Button {

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** 显示，并与父布局底边保持margin像素 */
    public void showWithMargin(int margin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The margin is applied only when the parent supplied margin-capable layout params.
        // Otherwise the button is shown with its margins unchanged.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = margin;
            setLayoutParams(params);
        }
        show();
    }
}
