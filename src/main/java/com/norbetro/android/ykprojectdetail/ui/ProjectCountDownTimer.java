/*
 * Countdown shown on the detail page's action button: it rewrites the button text on every tick
 * and reloads the project detail when time runs out.
 */
package com.norbetro.android.ykprojectdetail.ui;

import android.os.CountDownTimer;

import com.norbetro.android.R;

import java.util.Locale;

/**
 * 待上线项目(330)按钮上的倒计时；到点后重新请求详情，按钮随状态变为"立即购买"
 */
class ProjectCountDownTimer extends CountDownTimer {

    private final YKDirectInvestProDetailActivity activity;

    ProjectCountDownTimer(YKDirectInvestProDetailActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time is split into hours, minutes and seconds, so 3725000 ms shows 01:02:05;
        // hours are not capped at 24.
        long seconds = millisUntilFinished / 1000;
        activity.fabButton.setText(activity.getString(R.string.daojishi) + " "
                + String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        activity.loadProjectDetail();
    }
}
