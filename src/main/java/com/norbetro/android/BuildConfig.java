package com.norbetro.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norbetro.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 21;
    public static final String VERSION_NAME = "1.9.10";
    /** 渠道类型与运行模式：type 1、mode 2 时账户中心显示体验金入口 */
    public static final int type = 1;
    public static final int mode = 2;
}
