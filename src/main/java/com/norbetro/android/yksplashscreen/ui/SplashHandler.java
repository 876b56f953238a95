/*
 * Runs on the main looper, so handleMessage may touch views. It drives the splash exit through two
 * message codes: one leaves at once, and the other shows the skip view and starts a countdown that
 * relabels it each second and leaves when time runs out. The activity is held weakly, and messages
 * that arrive after it is collected or while it is finishing are dropped.
 */
package com.norbetro.android.yksplashscreen.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 闪屏页的消息处理：MSG_START_MAIN直接进入下一页，MSG_START_GUIDE倒计时后进入
 */
class SplashHandler extends Handler {

    private static final int MSG_START_MAIN = 0x1110;
    private static final int MSG_START_GUIDE = 0x1111;

    private final WeakReference<YKSplashScreenActivity> activityRef;

    SplashHandler(YKSplashScreenActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<YKSplashScreenActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final YKSplashScreenActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_START_MAIN:
                activity.jumpToNextPage();
                break;
            case MSG_START_GUIDE:
                activity.skipView.setVisibility(android.view.View.VISIBLE);
                // Ticks every 1000 ms over SPLASH_DURATION_MS, and the timer is kept in the
                // activity's countDownTimer field.
                activity.countDownTimer = new CountDownTimer(YKSplashScreenActivity.SPLASH_DURATION_MS, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors, so adding one rounds the seconds left upward:
                        // with 2400 ms left the label reads 跳过 3.
                        activity.skipView.setText("跳过 " + (millisUntilFinished / 1000 + 1));
                    }

                    @Override
                    public void onFinish() {
                        activity.jumpToNextPage();
                    }
                }.start();
                break;
        }
    }
}
