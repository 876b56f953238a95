/*
 * Names the SharedPreferences files as constants; getFileName returns the stored string, which is
 * the lowercase text such as "hotpatch" for HotPatch rather than the constant name.
 */
package com.norbetro.android.ykbaselib.yksharepreference;

/**
 * @description sharedPreference文件名
 */
public enum SharedPreFile {

    // 持久化基础信息
    YKAndroid("YKAndroid"),
    ALARM("alarm"),
    BANNER("banner"),
    // 热补丁
    HotPatch("hotpatch"),
    // 公告
    Bulletin("bulletin"),
	// 开机闪屏广告
	SplashScreen("aplashscreen"),
	//强制请求验证码SharedPreFile
	ForceShowCaptcha("forceshowcaptcha");

    private String name;

    private SharedPreFile(String name) {
        this.name = name;
    }

    public String getFileName() {
        return name;
    }
}
