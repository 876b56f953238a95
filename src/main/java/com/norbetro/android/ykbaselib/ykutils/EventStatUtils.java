/*
 * Thin wrappers that forward custom event counts, with an optional label, to the Umeng
 * MobclickAgent analytics SDK.
 */
package com.norbetro.android.ykbaselib.ykutils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * @description 友盟事件统计
 */
public class EventStatUtils {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * @param label 事件的标签, 如分享渠道或点击的地址
     */
    public static void onEvent(Context context, String eventId, String label) {
        // The label is sent as given alongside the event id.
        MobclickAgent.onEvent(context, eventId, label);
    }
}
