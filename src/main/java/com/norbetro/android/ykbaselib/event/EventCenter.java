/*
 * A lazily created singleton that hands an event straight to the given listener on the caller's
 * thread. onEvent runs first and its return value goes to onEventResult; a null listener does
 * nothing.
 */
package com.norbetro.android.ykbaselib.event;

/**
 * @description 事件中心: 把事件交给监听者处理
 */
public class EventCenter {

    private static EventCenter instance;

    private EventCenter() {
    }

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public void sendEvent(int what, EventListener listener, Object... args) {
        if (listener != null) {
            Object result = listener.onEvent(what, args);
            listener.onEventResult(what, result);
        }
    }
}
