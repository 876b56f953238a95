/*
 * On confirm, schedules the project's alarm through ReminderManager and then reloads the detail so
 * the button shows the new state; cancel does nothing.
 */
package com.norbetro.android.ykprojectdetail.ui;

import com.norbetro.android.ykbaselib.ykutils.DialogUtils;
import com.norbetro.android.yknotification.ReminderManager;

/**
 * "设置提醒成功"对话框点确定：项目开始前5分钟提醒，再刷新详情使按钮变为"已预约"
 */
class ReminderDialogCallback implements DialogUtils.DialogCallback {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long REMIND_BEFORE = 5 * 60 * 1000;

    private final YKDirectInvestProDetailActivity activity;

    ReminderDialogCallback(YKDirectInvestProDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // onlineTime must be in epoch milliseconds; if it is less than five minutes away, the
        // trigger time is already past and the alarm fires at once.
        ReminderManager.setReminder(activity, activity.projectDetail.loanId,
                activity.projectDetail.onlineTime - REMIND_BEFORE);
        activity.loadProjectDetail();
    }

    @Override
    public void onCancel() {
    }
}
