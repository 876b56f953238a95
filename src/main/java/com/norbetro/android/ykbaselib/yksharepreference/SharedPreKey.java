/*
 * Lists SharedPreferences keys as constants whose toString returns the stored key text, so a
 * constant can be used wherever a string is built by concatenation or String.valueOf, and the key
 * text then differs from the constant name.
 */
package com.norbetro.android.ykbaselib.yksharepreference;

/**
 * @description sharedPreference的键
 */
public enum SharedPreKey{

    // 用户登录信息
    AUTHDATA("authdata"),
    // 手势密码
    GESTURE("gesture"),
    // 输入错误的次数
    ERRORTIMES("error_times"),
	// 通知
	NOTIFYCATION("notification"),
    // 是否第一次打开app
	IS_FIRST_OPEN("first_open"),
    // 反馈信息
    FEEDBACK("feedback"),
    // 客户端ID
    CLIENTID("client_id"),
    // 用户账户信息
    ACCOUNT("account"),
    // 是否首次充值
    IS_FIRST_RECHARGE("is_first_recharge"),
    // 版本号
    VERSION_CODE("version_code"),
    IS_FIRST_CLICK_TYJ("is_first_click_tyj"),
    // banner数据
    BANNER("banner"),
    EXPERIENCE("experience"),
    // 本机时间与服务器时间差
    DIFF_TIME("diff_time"),
    // 手势开关值
    GESTURE_SWITCH("gesture_switch"),
    // push开关值
    PUSH_SWITCH("push_switch"),
    // 最新公告id
    LAST_NOTICE_ID("last_notice_id"),
    // 是否显示图片验证码标志
    SHOW_PIC_AUTH_CODE("show_pic_auth_code"),
    // 存储用户头像的url
    USER_HEAD_ICON_URL("user_head_icon"),

    SPLASH_SCREEN_PIC("splash_screen_pic"),   // 闪屏广告图片
    SPLASH_SCREEN_JUMP_FLAG("splash_screen_jump_flag"),   // 闪屏广告是否跳转
    SPLASH_SCREEN_SHOW_TIME("splash_screen_show_time"),   // 闪屏广告显示时间戳

    //APP旧版本号
    APP_OLD_VERSION_CODE("app_old_version_code"),
    // 最新公告id
    LAST_BULLETIN_ID("last_bulletin_id"),

    // 注册推广消息
    REGIST_PROMOTE_MSG("regist_promote_msg"),
    // 保存最后一次关闭红包主动页的时间
    LAST_CLOSE_REDBAG_TIME("last_close_red_bag_time"),

    //保存账户跳转上一次更新时间
    ACCOUNT_TRANSFER_TIME_KEY("login_key"),
    //账户类型
    ACCOUNT_TYPE_KEY("account_type"),
    //账户完成的步骤字段
    ACCOUNT_FINISH_KEY("account_finish_type"),

    //总资产/累计收益是否隐藏
    MINE_HIDE_MONEY("hide_Money"),

    // 记录每次登录是否强制输入验证码的标记
	FORCE_INPUT_CAPTCHA("force_input_captcha");

    /**
     * Set once by the constructor and read only through toString; there is no separate getter.
     */
    String key;

    SharedPreKey(String key){
        this.key = key;
    }

    /**
     * Because only toString is overridden, name() still returns the constant name; for example,
     * MINE_HIDE_MONEY.name() is MINE_HIDE_MONEY while its toString is hide_Money.
     */
    @Override
    public String toString() {
        return key;
    }
}
