package com.norbetro.android.ykbaselib.ykutils;

/**
 * @description Intent中传值用的键
 */
public enum IntentKey {

    // 投资金额
    INVEST_MONEY("invest_money"),
    // 从主页打开登录
    LOGIN("login"),
    // 红包列表或选中的红包
    REDBAGS("redbags"),
    // 标题
    TITLE("title"),
    // 唯一id, 如选中红包的id
    UNIQUEID("uniqueid");

    private String key;

    IntentKey(String key) {
        this.key = key;
    }

    /**
     * 返回键名, 不是常量名
     */
    @Override
    public String toString() {
        return key;
    }
}
