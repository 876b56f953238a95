/*
 * Drives the SMS code resend label: each tick shows the remaining whole seconds, and when it
 * finishes it clears the counting flag, enables the label and restores the send text.
 */
package com.norbetro.android.ykregist.ui;

import android.os.CountDownTimer;

import com.norbetro.android.R;

/**
 * 短信验证码倒计时：计时中显示"N秒后重试"且不可点，结束后显示"重新发送"并可点击重发
 */
class AuthCodeCountDownTimer extends CountDownTimer {

    private final YKInputAuthCodeActivity activity;

    AuthCodeCountDownTimer(YKInputAuthCodeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59900 ms shows 59.
        activity.countDownTv.setText((millisUntilFinished / 1000) + activity.getString(R.string.seconds_retry));
    }

    @Override
    public void onFinish() {
        activity.isCountingDown = false;
        activity.countDownTv.setEnabled(true);
        activity.countDownTv.setText(R.string.send_sms_identifying_code);
    }
}
