/*
 * Two-step callback: onEvent's return value becomes the data passed to onEventResult.
 */
package com.norbetro.android.ykbaselib.event;

/**
 * @description 事件监听: 收到事件what后处理, 处理结果再由onEventResult送回
 */
public interface EventListener {

    Object onEvent(int what, Object... args);

    void onEventResult(int what, Object data);
}
