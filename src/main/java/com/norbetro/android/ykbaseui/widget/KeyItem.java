/*
 * An immutable pair of a key's character code and the label shown on it; both fields are set only
 * in the constructor.
 */
package com.norbetro.android.ykbaseui.widget;

/**
 * 数字键盘上的一个键: 字符码和显示文字
 */
class KeyItem {

    private final int code;
    private final CharSequence label;

    KeyItem(int code, CharSequence label) {
        this.code = code;
        this.label = label;
    }

    int getCode() {
        return code;
    }

    CharSequence getLabel() {
        return label;
    }
}
