package com.norbetro.android.ykgesture.ui;

/**
 * 延迟清除已绘制的图案
 */
class PatternResetTask implements Runnable {

    private final YKGestureActivity activity;

    PatternResetTask(YKGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.patternView.clearPattern();
    }
}
