/*
 * Lets the shared listeners drive either keyboard view through one type: the target field, sliding
 * in and out, and key insertion.
 */
package com.norbetro.android.ykbaseui.widget;

import android.widget.EditText;

/**
 * 两个数字键盘YKKeyBoardView与YKKeyBoardView1共有的部分, 它们的按键、焦点与收起监听器只用这些
 */
interface KeyBoardHost {

    EditText getTargetEditText();

    void slideIn();

    void slideOut();

    void slideOutThenNotify();

    void insertKey(int charCode);
}
