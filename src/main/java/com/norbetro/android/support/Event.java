/*
 * Groups EventBus event types as static nested classes, each recognized by its class. Only
 * UserChangedEvent and YKWebViewCallBackEvent carry data.
 */
package com.norbetro.android.support;

/**
 * EventBus中传递的事件
 */
public class Event {

    /**
     * 账户资金发生变化(充值、提现、开户后)
     */
    public static class AccountChangedEvent {
    }

    /**
     * 汇付页面操作完成
     */
    public static class HFResultEvent {
    }

    /**
     * 项目数据发生变化(登录、投资后)
     */
    public static class ProjectChangedEvent {
    }

    /**
     * 用户发生变化：登录为false，退出登录为true
     */
    public static class UserChangedEvent {
        private boolean logout;

        public UserChangedEvent(boolean logout) {
            this.logout = logout;
        }
    }

    /**
     * WebView中页面跳转的地址
     */
    public static class YKWebViewCallBackEvent {
        private String url;

        public String getUrl() {
            return url;
        }

        /**
         * The url is set after construction because this event takes no constructor argument.
         */
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
