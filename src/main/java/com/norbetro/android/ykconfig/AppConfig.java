package com.norbetro.android.ykconfig;

import android.os.Environment;

/**
 * @description 应用配置
 */
public class AppConfig {

    /**
     * 图片(如裁剪后的头像)存放目录, 以/结尾
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/norbetro/image/";
}
