package com.norbetro.android.event;

/**
 * 页面返回后需要刷新数据, 如充值完成
 */
public class AppEvent {
}
